/*
 * Login screen that fills in the credentials from the first saved entry, sends them to a server,
 * and chooses the next screen from the returned user. Before the request, login replaces
 * AppState.settings with a single UserSettings holding the typed fields. The reply is parsed with
 * Gson as a JSON array of CloudUser, and the first element's id and country are written to
 * AppState. A positive id opens conectado, while a zero id reveals the send-mail button, whose
 * handler calls another endpoint. Other buttons open registro or close the screen.
 */
package com.drabefen.tux.repertor.servidor

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.repertoire.AppState
import app.repertoire.CloudUser
import app.repertoire.UserSettings
import app.ui.binding.ServidorUsuarioBinding
import com.drabefen.tux.repertor.R
import com.google.android.gms.ads.AdView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.android.gms.ads.AdRequest
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.net.URL
import java.net.URLEncoder

class usuario : AppCompatActivity() {


    lateinit var mAdView: AdView


    private lateinit var binding: ServidorUsuarioBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ServidorUsuarioBinding.inflate(layoutInflater)
        setContentView(binding.root)

        //Iniciamos cargando el anucnio
        mAdView = binding.adView
        var adRequets = AdRequest.Builder().build()
        mAdView.loadAd(adRequets)


        //Para abrir en automatico si tenemos guardado un usuario.
        if (AppState.settings.size > 0) {
            // Only the first saved entry is read; login keeps the list at one entry.
            binding.editTextTextEmailAddress.setText(AppState.settings[0].username)
            binding.editTextTextPassword.setText(AppState.settings[0].password)
        }
        // Stays hidden until a login reply leaves AppState.userId at 0.
        binding.buttonEnviarCorreo.visibility = View.INVISIBLE
        binding.buttonEnviarCorreo.setOnClickListener {

            val nombre = binding.editTextTextEmailAddress.getText().toString().trim()
            val contras = binding.editTextTextPassword.getText().toString().trim()

            val consulta ="http://servidor.example/enviarcorreo.php?email="+URLEncoder.encode(nombre, "UTF-8")+"&contras="+URLEncoder.encode(contras, "UTF-8")
            doAsync({ runOnUiThread { Toast.makeText(this@usuario, getString(R.string.errorServidor), Toast.LENGTH_SHORT).show() } }) {
                // The body is not inspected: any completed read shows the validar toast, and a
                // thrown exception shows errorServidor through the handler.
                val json = URL(consulta).readText()
             uiThread {
                    Toast.makeText(this@usuario, getString(R.string.validar), Toast.LENGTH_SHORT).show()
                }
            }
        }

        binding.buttonLogin.setOnClickListener {
            val nombre = binding.editTextTextEmailAddress.getText().toString().trim()
            val contras = binding.editTextTextPassword.getText().toString().trim()
            var consulta = "http://servidor.example/conexion.php?email="+URLEncoder.encode(nombre, "UTF-8")+"&contras="+URLEncoder.encode(contras, "UTF-8")

            //Vamos a añadir un usuario al array de usuarios guardados, pero limpiamos antes el array por si hubiera alguno

            AppState.settings.clear()
            AppState.settings.add(
                UserSettings(
                    AppState.userId,
                    nombre, contras
                )
            )

            // The handler catches both network failures and Gson parse errors, showing the
            // errorServidor toast.
            doAsync({ runOnUiThread { Toast.makeText(this@usuario, getString(R.string.errorServidor), Toast.LENGTH_SHORT).show() } }) {
                val result = URL(consulta).readText()

                val gson = Gson()

                // A TypeToken keeps the generic ArrayList<CloudUser> type, which a plain class
                // literal loses through erasure.
                val collectionType = object :
                    TypeToken<ArrayList<CloudUser>>() {}.type
                var cloudUser: ArrayList<CloudUser> = gson.fromJson(result, collectionType)
                uiThread {
                    // An empty array such as [] sets the country to an empty string and
                    // AppState.userId to 0.
                    AppState.country = if(cloudUser.size > 0) {
                        AppState.userId = cloudUser[0].id
                        cloudUser[0].country
                    }else{
                        AppState.userId = 0
                        ""
                    }
                    // Three outcomes: a positive id opens conectado, zero shows validar and
                    // reveals the send-mail button, and a negative id, such as -1, shows
                    // usuario_error.
                    if (AppState.userId > 0){
                        val intent = Intent(applicationContext, conectado::class.java)
                        this@usuario.startActivity(intent)
                    }else if (AppState.userId == 0){
                        Toast.makeText(this@usuario, getString(R.string.validar), Toast.LENGTH_SHORT).show()
                        binding.buttonEnviarCorreo.visibility = View.VISIBLE
                    }else{
                        Toast.makeText(this@usuario, getString(R.string.usuario_error), Toast.LENGTH_SHORT).show()
                    }
                }
            }

        }

        binding.buttonRegistrar.setOnClickListener {
            // Built from AppState.context rather than this activity, then started from this
            // activity.
            var i = Intent(AppState.context, registro::class.java)
            this.startActivity(i)
        }

        binding.imageButtonCerrarUsuario.setOnClickListener {
            finish()
         }
    }
}
