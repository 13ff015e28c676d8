/*
 * Collects an email, password, country and acceptance of the conditions, checks them locally, and
 * sends a registration request to a server over HTTP on a background thread. Every failed check
 * adds a line to one alert, and the request is built only when all checks pass. The server's reply
 * is read as an integer and mapped to one of three messages, shown in an alert. Closing the screen
 * sets AppState.userId to 0 before finishing, and the conditions button opens AceptarCondiciones.
 */
package com.drabefen.tux.repertor.servidor

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import app.repertoire.AppState
import app.ui.binding.ServidorRegistroBinding
import com.drabefen.tux.repertor.R
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.AdRequest
import org.jetbrains.anko.alert
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.net.URL
import java.net.URLEncoder

class registro : AppCompatActivity() {


    private lateinit var binding: ServidorRegistroBinding
    lateinit var mAdView: AdView
    /**
     * Shared by the validation alert and the server-reply alert, and overwritten before each is
     * shown.
     */
    var message = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ServidorRegistroBinding.inflate(layoutInflater)
        setContentView(binding.root)
        mAdView = binding.adView

        //Iniciamos cargando el anucnio
        var adRequets = AdRequest.Builder().build()
        mAdView.loadAd(adRequets)

        // Hidden on this screen, which sets no click listener for it.
        binding.buttonEnviarCorreo.visibility = View.INVISIBLE
        binding.imageButtonCerrarUsuario.setOnClickListener {
            // Cuando cerramos la ventana ponemos el código de usuario a cero
            AppState.userId = 0
            finish()
        }

        binding.buttonLeerCondiciones.setOnClickListener {
            val i = Intent(applicationContext, AceptarCondiciones::class.java)
            this.startActivity(i)
        }

        // The same array feeds the spinner and the lookup below, so the selected position indexes
        // straight into it.
        var ListaPaises = resources.getStringArray(R.array.paises)

        binding.spinnerPais.adapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_item, ListaPaises
        ).also { adapter ->
            // Specify the layout to use when the list of choices appears
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_item)
        }

        binding.buttonRegistrar.setOnClickListener {

            val nombre = binding.editTextTextEmailAddress.getText().toString().trim()
            val contras = binding.editTextTextPassword.getText().toString().trim()
            // For an ArrayAdapter the item id equals the position, so it can index ListaPaises.
            val seleccion = binding.spinnerPais.selectedItemId
            val acepta = binding.checkBoxAcepta.isChecked
            val pais_seleccionado = ListaPaises[seleccion.toInt()]
            // Only the first two characters of the chosen entry are sent as the country; a "__"
            // prefix counts as no country chosen.
            val pais = pais_seleccionado.substring(0, 2)

            if (nombre.length == 0 || contras.length == 0 || pais == "__" || !acepta){
                //Alguno de los controles no esta bien rellenado
                message = ""
                // The first check assigns and the later ones append, so an empty password plus an
                // unchecked box gives the dimecontras text and the acepta text, each followed by a
                // newline.
                if (nombre.length == 0){
                    message = getString(R.string.dimenombre) +"\n"
                }
                if (contras.length == 0){
                    message += getString(R.string.dimecontras) +"\n"
                }
                if (pais == "__"){
                    message += getString(R.string.dimepais) + "\n"
                }
                if (!acepta){
                    message += getString(R.string.acepta)+"\n"
                }

                alert(message) {
                    positiveButton(android.R.string.ok) { /* User clicked OK button */ }
                }.show()
            }else{
                message = getString(R.string.EnviandoPeticionRegistro)
                // Each value is URL-encoded as UTF-8, so characters such as & or + in the password
                // stay inside their own parameter.
                val consulta = "http://servidor.example/usuario_nuevo.php?email="+URLEncoder.encode(nombre, "UTF-8")+"&contras="+URLEncoder.encode(contras, "UTF-8")+"&pais="+URLEncoder.encode(pais, "UTF-8")
                // The first lambda is Anko's exception handler: a failed request or an unparsable
                // reply shows the errorServidor alert on the UI thread.
                doAsync({ runOnUiThread { alert(getString(R.string.errorServidor)).show() } }) {
                    // Trimming first stops a trailing newline in the reply from making parseInt
                    // throw.
                    val json = Integer.parseInt(URL(consulta).readText().trim())
                    uiThread {
                        // The codes -2 and -1 each pick their own message; any other integer, for
                        // example 0 or 57, picks validado_automaticamente.
                        message = when(json){
                            -2 -> getString(R.string.usuario_ya_registrado2)
                            -1 -> getString(R.string.usuario_ya_registrado)
                            else-> getString(R.string.validado_automaticamente)
                        }
                        alert(message) {
                            positiveButton(android.R.string.ok) { /* User clicked OK button */ }
                        }.show()
                    }
                }
            }
         }
    }
}
