/*
 * Opens the app's SQLite database file and, on first use, creates two tables: mensagem, with one
 * row per message, and conversa, with one summary row per conversation. Any change of schema
 * version, up or down, drops both tables and rebuilds them empty, so stored messages are not kept
 * across versions.
 */
package com.jalvolio.chattube.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalvolio.chattube.utils.constants.Constants;

public class BDCore extends SQLiteOpenHelper {

    private static final String NOME_BD ="CHAT-TUBE";

    public BDCore(Context context) {
        // The application context is passed so the helper does not hold on to the caller's own,
        // possibly short-lived, context.
        super(context.getApplicationContext() , NOME_BD, null, Constants.VERSAO_BD);
    }

    @Override
    public void onCreate(SQLiteDatabase bd) {
        bd.execSQL("create table mensagem (_id integer primary key autoincrement, mensagemID text, conversaID text, canalNome text, canalImagem text, canalID text, remetente text,destinatario text, mensagem text,tipo text not null,status text,data REAL DEFAULT (datetime('now', 'localtime')),path text ,data_criacao REAL);");
        bd.execSQL("create table conversa (_id integer primary key autoincrement, conversaID text, canalID text, canalNome text, canalImagem text, remetente text, destinatario text, mensagem text,mensagemNaoLida integer,data REAL);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase bd, int oldVersion, int newVersion){
        bd.execSQL("drop table mensagem");
        bd.execSQL("drop table conversa");
        this.onCreate(bd);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table conversa");
        db.execSQL("drop table mensagem");
        this.onCreate(db);
    }


}
