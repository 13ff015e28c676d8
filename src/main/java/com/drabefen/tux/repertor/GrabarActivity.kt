/*
 * Shows a screen to create or rename a repertoire: the current name arrives in the extras, and the
 * save button writes the entered name to the repertor table. A modificar value of 0 inserts a new
 * row whose codigo is one above the current maximum. Any other value updates the row with that
 * codigo. An empty name only raises an alert, and the other button just finishes the activity.
 */
package com.drabefen.tux.repertor

import android.content.ContentValues
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import app.repertoire.AppState
import app.repertoire.DatabaseHelper
import app.ui.binding.GrabarBinding
import org.jetbrains.anko.alert
import kotlin.system.exitProcess

class GrabarActivity : AppCompatActivity() {
    private lateinit var binding:GrabarBinding
    lateinit var mAdView:AdView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding= GrabarBinding.inflate(layoutInflater)
        setContentView(binding.root)
        mAdView=binding.adView
        val adRequest= AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
        // Extras must be present; a missing bundle throws here.
        val extras: Bundle =intent.extras!!
        // getInt gives 0 when the key is absent, which selects the insert path.
        val parametros:Int=extras.getInt("modificar")
        val nombrerepert:String? =extras.getString("nombrerepert")
        val imageButton2: ImageButton =binding.imageButton2
        val editTexto: EditText =binding.repertoireEditText
        editTexto.setText(nombrerepert)
        imageButton2.setOnClickListener{
            val textoNuevoRepert:String=editTexto.text.toString()
            if (textoNuevoRepert.isNotEmpty()) {
                val admin=DatabaseHelper(this,"administracion",null,AppState.version)
                val baseDatos=admin.writableDatabase
                val datos=ContentValues()
                var maximo=0
                // The maximum code sets the next one: with codes 1 to 4 present, maximo is 4 and
                // the new code is 5.
                val fila= baseDatos.rawQuery("select max(codigo) from repertor", null)
                if (fila.moveToFirst()) {
                    maximo = fila.getInt(0)
                }
                fila.close()
                val codigoNuevoRepert=maximo+1
                if (textoNuevoRepert.isNotEmpty()) {
                    datos.put("repert", textoNuevoRepert)
                    if (parametros==0){
                        datos.put("codigo",codigoNuevoRepert)
                        baseDatos.insert("repertor", null, datos)
                    } else {
                        // The codigo passed in as modificar selects the row whose name is
                        // replaced; the codigo itself is left unchanged.
                        baseDatos.update("repertor", datos, "codigo=$parametros", null)
                    }
                }
                baseDatos.close()
                // The whole process ends right after saving, rather than returning to an earlier
                // screen.
                exitProcess(0)
            } else {
                alert(getString(R.string.NombreBlanco)) {
                    positiveButton("OK") { }
                }.show()
            }
        }
        binding.imageButton5.setOnClickListener {
            finish()
        }
    }

}
