/*
 * Feeds the menu's pager a fixed set of pages and their titles. Position 0 builds a countries
 * fragment, and every other position builds a conversations fragment. The title comes from the
 * matching string resource.
 */
package com.jalvolio.chattube.v2.presentation.menu.menu.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jalvolio.chattube.R;
import com.jalvolio.chattube.v2.presentation.menu.chat.conversas.fragment.ConversasFragment;
import com.jalvolio.chattube.v2.presentation.menu.chat.paises.fragment.PaisesFragment;

/**
 * The menu's two pages: the countries first, then the conversations (tab 1, which
 * ConversasFragment marks when there are unread messages).
 */
public class TabsAcessorAdapter extends FragmentPagerAdapter {

    private final Context context;

    public TabsAcessorAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when it holds no fragment for a position, so
        // each call builds a new instance.
        if (position == 0) {
            return new PaisesFragment();
        }
        return new ConversasFragment();
    }

    @Override
    public int getCount() {
        // Must agree with getItem and getPageTitle, which treat any position other than 0 as the
        // conversations page.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(position == 0 ? R.string.tab_paises : R.string.tab_conversas);
    }
}
