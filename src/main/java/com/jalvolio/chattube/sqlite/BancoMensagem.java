/*
 * Maintains the mensagem table, one row per chat message with its conversation id, text, type,
 * status, date and optional file path. Messages are added one at a time. They are read back either
 * as a page of 30 for one conversation, or as the ten oldest with a given status joined to their
 * conversation's channel details. Their status changes by local row id, by message id, or for a
 * batch of ids. It shares the connection owned by the caller.
 */
package com.jalvolio.chattube.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalvolio.chattube.entities.MensagemStatusEnum;
import com.jalvolio.chattube.entities.MensagemTipo;
import com.jalvolio.chattube.entities.banco.Conversa;
import com.jalvolio.chattube.entities.banco.Mensagem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class BancoMensagem {

    private SQLiteDatabase db;

    public BancoMensagem(SQLiteDatabase db ) {
        this.db =  db;
    }

    public Long inserir( Conversa conversa ){

        System.out.println("inserir : " + conversa );

        ContentValues valores = new ContentValues();

        valores.put("conversaID", conversa.getConversaID());
        valores.put("mensagemID", conversa.getMensagemID());
        valores.put("remetente", conversa.getRemetente());
        valores.put("destinatario", conversa.getDestinatario());
        valores.put("mensagem", conversa.getMensagem());
        valores.put("tipo",conversa.getTipo().tipo());
        valores.put("status",conversa.getStatus().status());
        valores.put("path", conversa.getPath());

        // A date of 0 means none was set, so the current time in milliseconds since the epoch is
        // stored instead.
        if( conversa.getData() != 0 ) valores.put("data", conversa.getData());
        else valores.put("data", new Date().getTime());


        // Channel name, image and id are kept on the message row only for conversation ids
        // containing "_00". Other rows leave them null and get them from the conversa table when
        // joined.
        if( conversa.getConversaID().contains("_00") ){

            valores.put("canalNome", conversa.getCanalNome());
            valores.put("canalImagem", conversa.getCanalImagem());
            valores.put("canalID", conversa.getCanalID());

        }

        long idInserido = db.insert("mensagem", null, valores);
        System.out.println("inserir : " + idInserido);

        // The new row's id, or -1 when the insert failed.
        return idInserido;
    }

    public List<Conversa> carregarMensagensLocal(String conversaID , final int position){

        // Pages hold 30 rows and position counts from 0: position 2 gives limit 60, so the LIMIT
        // clause reads "60 , 30", skipping 60 rows and returning the next 30.
        int  limit = position * 30;

        String limitQuery = limit + " , 30";

        Cursor c = null;
        List<Conversa> lista = null;

        try {

            lista = new ArrayList<>();
            String colunas[] = {"conversaID","mensagem","tipo","status","data","destinatario","remetente","path","canalNome","canalImagem","canalID"};
            c = db.query( "mensagem", colunas, "conversaID = ?" , new String[]{ conversaID } , null , null , "data DESC" , limitQuery );


            if (c.moveToFirst()) {
                do {
                    Conversa conversa = new Conversa();
                    conversa.setConversaID(c.getString(0));
                    conversa.setMensagem(c.getString(1));
                    // valueOf throws unless the stored text equals an enum constant name, so the
                    // values written by tipo() and status() in inserir must match those names.
                    conversa.setTipo( MensagemTipo.valueOf( c.getString(2) ) );
                    conversa.setStatus( MensagemStatusEnum.valueOf( c.getString(3) ) );
                    conversa.setData(c.getLong(4));
                    conversa.setDestinatario(c.getString(5));
                    conversa.setRemetente(c.getString(6));
                    conversa.setPath( c.getString(7) );

                    if( conversa.getConversaID().contains("_00") ){
                        conversa.setCanalNome( c.getString(8));
                        conversa.setCanalImagem( c.getString(9));
                        conversa.setCanalID( c.getString(10) );
                    }

                    lista.add(conversa);
                } while (c.moveToNext());
            }

            // The query returns newest first, so the page boundary counts back from the latest
            // message; reversing puts each page oldest first.
            Collections.reverse(lista);

        } finally {
            if (c != null) { c.close(); }
        }

        return lista;

    }

    public List<Conversa> buscarMensagemLocal(String status ){

        Cursor c = null;
        List<Conversa> lista = null;

        try {

            lista = new ArrayList<>();

            // The inner join leaves out messages with no matching conversa row. Results are the
            // ten oldest messages with this status, with channel details taken from the
            // conversation.
            c = db.rawQuery("SELECT msg.conversaID, msg.mensagemID,msg.mensagem,msg.tipo,msg.status,msg.data,msg.destinatario, msg.remetente, conversa.canalImagem, conversa.canalNome,conversa.canalID  FROM MENSAGEM as msg INNER JOIN CONVERSA as conversa on msg.conversaID = conversa.conversaID WHERE msg.status = ? ORDER BY msg.DATA ASC LIMIT 10" , new String[]{ status } );

            if (c.moveToFirst()) {
                do {
                    Conversa conversa = new Conversa();
                    conversa.setConversaID(c.getString(0));
                    conversa.setMensagemID(c.getString(1));
                    conversa.setMensagem(c.getString(2));
                    conversa.setTipo(MensagemTipo.valueOf(c.getString(3)));
                    conversa.setStatus( MensagemStatusEnum.valueOf( c.getString(4) ) );
                    conversa.setData(c.getLong(5));
                    conversa.setDestinatario(c.getString(6));
                    conversa.setRemetente(c.getString(7));
                    conversa.setCanalImagem(c.getString(8));
                    conversa.setCanalNome( c.getString(9) );
                    conversa.setCanalID( c.getString(10) );
                    lista.add(conversa);
                } while (c.moveToNext());
            }

        } finally {

            if (c != null) { c.close(); }

        }

        return lista;

    }

    public Long getLastRowId() {
        Cursor c = null;
        try {
            String[] columns = new String[] { "ROWID" };
            // Same newest-ROWID lookup as in BancoConversa, on the mensagem table; returns 0 when
            // the table is empty.
            c = db.query("mensagem", columns, null, null, null, null, "ROWID DESC", "1");

            if (c != null && c.moveToFirst()) {
                return c.getLong(0);
            }

            return  0L;

        } finally {
            if (c != null) { c.close(); }
        }
    }

    public void atualizar(final Mensagem mensagem ){

        ContentValues valores = new ContentValues();
        valores.put("status", mensagem.getStatus().status() );
        valores.put("mensagemID", mensagem.getMensagemID() );

        // Matches by the local _id, so getLocalId must be set; this is the only update here that
        // can also set mensagemID.
        int linhasAfetadas = db.update("mensagem", valores , "_id=?", new String[]{ mensagem.getLocalId().toString() } );
        System.out.println("atualizar, linhas afetadas = " + linhasAfetadas);

    }

    public void atualizarStatusMensagem(final Mensagem mensagem ){

        ContentValues valores = new ContentValues();
        valores.put("status", mensagem.getStatus().status());

        // Every row with this mensagemID gets the new status.
        int linhasAfetadas = db.update("mensagem", valores , "mensagemID=?", new String[]{ mensagem.getMensagemID() } );
        System.out.println("atualizarStatusMensagem, linhas afetadas = " + linhasAfetadas);

    }

    public void atualizarMensagens( List<String> mensagensIds , final String status ){

        String IDs = "";
        int  position = 0;

        // one placeholder per id; status is bound first
        for( String id : mensagensIds ){

            // For ids a, b and c the loop builds "?, ?, ?".
            if( position == 0 ) IDs += "?"; else IDs += ", ?";
            ++position;

        }

        // With status S and those ids the bound arguments are [S, a, b, c], matching the status
        // placeholder followed by the IN list.
        String query = "UPDATE mensagem SET status = ? where mensagemID in ( "+ IDs +" ) ";

        List<Object> args = new ArrayList<>();
        args.add( status );
        args.addAll( mensagensIds );

        db.execSQL( query , args.toArray() );

    }

    public void atualizarMensagen( String mensagemID , final String status ){

        String query = "UPDATE mensagem SET status = ? where mensagemID = ? ";
        // Single-id form of atualizarMensagens; no rows change when the id is not found.
        db.execSQL( query , new Object[]{ status , mensagemID } );

    }

}
