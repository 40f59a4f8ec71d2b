/*
 * Maintains the conversa table, which holds one summary row per conversation with the latest
 * message text, its sender and date, the channel details and an unread counter. Each new message
 * is folded in by inserirOuAtualizar. A missing conversation is inserted, a message sent from this
 * device overwrites the summary, and a received one also refreshes channel details and raises the
 * unread count. All queries run on the connection passed in by the owner, so this class never
 * opens or closes it.
 */
package com.jalvolio.chattube.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jalvolio.chattube.entities.MensagemTipo;
import com.jalvolio.chattube.entities.banco.Conversa;
import com.jalvolio.chattube.utils.UniqueID;

import java.util.ArrayList;
import java.util.List;

public class BancoConversa {

    private Context context;
    private SQLiteDatabase db;

    public BancoConversa( SQLiteDatabase db , Context context ) {
        this.context = context;
        this.db =  db;
    }

    public void inserirOuAtualizar( final Conversa conversa ){

        // Example: an existing row with mensagemNaoLida 2 stays at 2 after an outgoing message,
        // becomes 3 after an incoming one, and goes back to 0 through zerarMensagensNaoLidas.
        if( !existe( conversa.getConversaID() ) ) inserir( conversa );
        else {

            if( UniqueID.deviceId( context ).equalsIgnoreCase( conversa.getRemetente() )  ){//enviei a msg
                atualizar( conversa );
            }else{
                atualizarRecebida( conversa );
            }
        }
    }

    public String getMensagem( final Conversa conversa ){

        // Image messages show a fixed short marker in the conversation list instead of their
        // encoded payload; every other type keeps its text.
        if( conversa.getTipo().equals(  MensagemTipo.IMAGE ) ){
            return "\ud83d\udcf7";
        }

        return conversa.getMensagem();
    }

    /**
     * Updates only the sender, recipient, summary text and date of the matching conversation,
     * leaving the channel fields and the unread counter as they are.
     */
    private void atualizar( final Conversa conversa  ) {
        try{
            ContentValues valores = new ContentValues();
            valores.put("remetente",conversa.getRemetente());
            valores.put("destinatario", conversa.getDestinatario());
            valores.put("mensagem", getMensagem( conversa ) );
            valores.put("data",conversa.getData());

            int linhasAfetadas = db.update("conversa", valores , "conversaID = ?", new String[]{conversa.getConversaID()});
            System.out.println("atualizar, linhas afetadas = " + linhasAfetadas);

        }catch (Throwable e) {
            throw e;
        }
    }

    public void atualizarRecebida( final Conversa conversa  ) {

        // The counter is raised in SQL from its current value, so no read is needed first. The
        // date is written into the statement text, while the other values are bound in placeholder
        // order, with conversaID last for the WHERE clause.
        String query = "UPDATE conversa  SET  canalID = ? , canalNome = ?, canalImagem = ?, remetente = ?, destinatario = ?, mensagem = ?, mensagemNaoLida = mensagemNaoLida + 1, data = '" + conversa.getData() + "' WHERE conversaID = ? ";
        String coluna[] = new String[]{ conversa.getCanalID() ,
                conversa.getCanalNome() ,
                conversa.getCanalImagem(),
                conversa.getRemetente(),
                conversa.getDestinatario(),
                getMensagem(conversa),
                conversa.getConversaID()
        };
        db.execSQL( query ,coluna );
    }

    public void zerarMensagensNaoLidas( final String conversaID ){
        String query = "UPDATE conversa  SET  mensagemNaoLida = 0  WHERE conversaID = ?";
        db.execSQL( query , new Object[]{ conversaID } );
    }

    /**
     * Stores the caller's unread count as given. The result comes from getLastRowId, which reads
     * the highest ROWID in the table with a separate query; the id returned by insert is only
     * printed.
     */
    public Long inserir( Conversa conversa ){

        ContentValues valores = new ContentValues();

        valores.put("canalID", conversa.getCanalID());
        valores.put("canalNome", conversa.getCanalNome());
        valores.put("canalImagem", conversa.getCanalImagem());
        valores.put("conversaID", conversa.getConversaID());
        valores.put("remetente", conversa.getRemetente());
        valores.put("destinatario", conversa.getDestinatario());
        valores.put("mensagem", getMensagem(conversa));
        valores.put("mensagemNaoLida",conversa.getMensagemNaoLida());
        valores.put("data",conversa.getData());

        long idInserido = db.insert("conversa", null, valores);
        System.out.println("Conversa inserir : " + idInserido);
        return this.getLastRowId();
    }


    /**
     * Returns true when at least one row has this conversaID; the finally block closes the cursor
     * on every path.
     */
    private boolean existe( String conversaID ){

        String colunas[] = {"conversaID"};
        Cursor c = null;

        try {
            c = db.query( "conversa", colunas , "conversaID = ?",  new String[]{ conversaID } , null, null, null , null);

            if (c.getCount() > 0){
                if (c != null) { c.close();}
                return true;
            }

        } finally {
            if (c != null) {
                c.close();
            }
        }

        return false;

    }


    /*
        Pegar o id da última row salva
     */
    public Long getLastRowId() {
        // ROWID is SQLite's built-in row key; sorting it descending and limiting to one row
        // returns the newest, or 0 when the table is empty.
        String[] columns = new String[] { "ROWID" };
        Cursor c = null;
        try {
            c = db.query("conversa", columns, null, null, null, null, "ROWID DESC", "1");

            if (c != null && c.moveToFirst()) {
                return c.getLong(0);
            }

            return  0L;

        } finally {
            if (c != null) { c.close(); }
        }

    }

    public List<Conversa> carregarConversasLocal(){

        Cursor c = null;
        List<Conversa> lista = null;

        try {

            lista = new ArrayList<>();

            String colunas[] = {"conversaID","canalImagem","mensagem","mensagemNaoLida","data","canalNome","remetente","destinatario","canalID"};
            // Reads at most 200 conversations, most recent date first. The getters below use the
            // positions in colunas, so both must change together.
            c = db.query( "conversa", colunas, null ,null , null , null , "data DESC" , "200" );

            if (c.moveToFirst()) {
                do {
                    // Conversations whose id contains "_00" are dropped after the limit is
                    // applied, so fewer than 200 can come back. An empty table gives an empty
                    // list, never null.
                    if( !c.getString(0).contains("_00") ) {
                        Conversa conversa = new Conversa();
                        conversa.setConversaID(c.getString(0));
                        conversa.setCanalImagem(c.getString(1));
                        conversa.setMensagem(c.getString(2));
                        conversa.setMensagemNaoLida(c.getInt(3));
                        conversa.setData(c.getLong(4));
                        conversa.setCanalNome(c.getString(5));
                        conversa.setRemetente(c.getString(6));
                        conversa.setDestinatario(c.getString(7));
                        conversa.setCanalID( c.getString(8) );
                        lista.add(conversa);
                    }
                } while (c.moveToNext());
            }

        } finally {
            if (c != null) { c.close(); }
        }

        return lista;
    }

    public Conversa buscarConversa( String conversaID ){

        Cursor c = null;
        Conversa conversa = null;

        try {

            String colunas[] = {"conversaID","canalImagem","mensagem","mensagemNaoLida","data","canalNome","remetente","destinatario","canalID"};
            // Only the first matching row is read, the one with the latest date; null is returned
            // when no conversation has this id.
            c = db.query( "conversa", colunas, "conversaID = ?" , new String[]{ conversaID } , null , null , "data DESC" , "200" );
            Log.d("script" , "ConversaId banco = " + conversaID );
            if (c.moveToFirst()) {
                Log.d("script" , "Entrou no loop" );
                conversa = new Conversa();
                conversa.setConversaID(c.getString(0));
                conversa.setCanalImagem(c.getString(1));
                conversa.setMensagem(c.getString(2));
                conversa.setMensagemNaoLida(c.getInt(3));
                conversa.setData(c.getLong(4));
                conversa.setCanalNome(c.getString(5));
                conversa.setRemetente(c.getString(6));
                conversa.setDestinatario(c.getString(7));
                conversa.setCanalID( c.getString(8) );

            }

        } finally {
            if (c != null) { c.close(); }
        }

        return conversa;
    }


}
