/*
 * Single entry point to local chat storage. It opens one writable connection with write-ahead
 * logging and hands that same connection to BancoConversa and BancoMensagem. Reads and status
 * updates are forwarded to whichever of the two owns the table. Saving a message first writes an
 * image file when needed, then updates the conversation summary and adds the message row.
 */
package com.jalvolio.chattube.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import com.jalvolio.chattube.entities.MensagemTipo;
import com.jalvolio.chattube.entities.banco.Conversa;
import com.jalvolio.chattube.utils.image.ImageSaver;

import java.util.List;

public class Banco {

    private SQLiteDatabase db;
    private BancoConversa bancoConversa;
    private BancoMensagem bancoMensagem;
    private Context context;

    public Banco(Context context){
        BDCore auxBd = new BDCore(context);
        db = auxBd.getWritableDatabase();
        // Write-ahead logging lets reads run while a write is in progress on the same database.
        db.enableWriteAheadLogging();
        bancoConversa = new BancoConversa(db, context);
        bancoMensagem = new BancoMensagem(db);
        this.context = context;
    }

    public void inserirMensagem(final Conversa conversa){

        if( conversa.getTipo().equals( MensagemTipo.IMAGE ) ){

            // This must run before both writes so the saved file path is set on the Conversa and
            // stored in the message row.
            salvarImagem( conversa );

        }

        bancoConversa.inserirOuAtualizar( conversa );
        bancoMensagem.inserir( conversa );

    }

    private void salvarImagem( final Conversa conversa ){

        // The message text carries the encoded image; it is decoded to a bitmap and written to
        // external storage.
        Bitmap bitmap = ImageSaver.decodeImage( conversa.getMensagem() );

        String path = new ImageSaver( context ).setExternal(true).save( bitmap , context );

        conversa.setPath( path );

    }


    public List<Conversa> carregarConversasLocal(){
        return bancoConversa.carregarConversasLocal();
    }

    public List<Conversa> carregarMensagensLocal( String conversaID ,final int position ){
        return bancoMensagem.carregarMensagensLocal( conversaID , position );
    }

    public List<Conversa> buscarMensagemLocal( String status ){
        return bancoMensagem.buscarMensagemLocal(status);
    }

    public void atualizarMensagens( List<String> mensagensIds, String status ){
        bancoMensagem.atualizarMensagens(mensagensIds, status);
    }

    public void atualizarMensagen( String mensagemID , String status ){
        bancoMensagem.atualizarMensagen(mensagemID, status);
    }

    public void zerarMensagensNaoLidas( String conversaID ){
        bancoConversa.zerarMensagensNaoLidas( conversaID );
    }

    public Conversa buscarConversa( String conversaID ){
        return bancoConversa.buscarConversa( conversaID );
    }

}
