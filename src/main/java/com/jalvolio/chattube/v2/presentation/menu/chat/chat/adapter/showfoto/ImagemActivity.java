package com.jalvolio.chattube.v2.presentation.menu.chat.chat.adapter.showfoto;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jalvolio.chattube.R;
import com.jalvolio.chattube.utils.image.ImageSaver;

/**
 * Shows a chat picture full screen: the file whose path MessageAdapter passes as "fileName".
 */
public class ImagemActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagem);
        ImageSaver.loadLocalImage(getIntent().getStringExtra("fileName"), findViewById(R.id.imagem_foto));
    }
}
