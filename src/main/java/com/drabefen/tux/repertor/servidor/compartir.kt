/*
 * Lets the user share one cloud repertoire, named in the launching intent, with friends stored on
 * a server. The friend list lives in the shared AppState.cloudFriends list, and each entry carries
 * its own selection flag. The select, deselect, delete and share actions all work from that flag.
 * Every server call is an HTTP GET run on a background thread by Anko's doAsync, and its error
 * handler shows an errorServidor toast. Replies are handled back on the UI thread, where the load,
 * add and delete actions rebuild the list from the JSON array the server returns.
 */
package com.drabefen.tux.repertor.servidor

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.drabefen.tux.repertor.R
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.ui.binding.CompartirBinding
import java.net.URLEncoder
import app.repertoire.list.AndroidRepertoireAdapter
import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.alert
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.noButton
import org.jetbrains.anko.uiThread
import org.jetbrains.anko.yesButton
import app.repertoire.AppState
import app.repertoire.CloudFriend
import app.repertoire.CloudFriendDownload

class compartir : AppCompatActivity() {

    private lateinit var binding: CompartirBinding

    lateinit var mAdView: AdView

    /**
     * Created once with the activity and attached to the RecyclerView again each time the list is
     * rebuilt; notifyDataSetChanged on it redraws selection changes.
     */
    val adapter = AndroidRepertoireAdapter()

    private fun finishScreen(v: View) {
        this.finish()
    }

    private fun addFriend(v: View) {
        // Trimmed before the empty check, so input made only of spaces counts as empty and only
        // the alert appears.
        val friendStr = binding.emailEditText.text.trim().toString()
        if (friendStr.isEmpty()) {
            val mensaje = getString(R.string.seNecesitaqueEscriba)
            this.alert(mensaje).show()
            return
        }
        // The request is wrapped in a lambda that is invoked at once at the end of the method;
        // useResult is a local function so it can update the saved counter.
        val request = {
            var saved = 0
            val baseURL = "http://server.example/amigo_nuevo.php?codusr=" + AppState.userId +
                    "&amigo=" + URLEncoder.encode(friendStr, "UTF-8")

            fun useResult(result: String) {
                val lista =
                    Gson().fromJson<ArrayList<CloudFriendDownload>>(
                        result,
                        object : TypeToken<ArrayList<CloudFriendDownload>>() {}.type
                    )

                AppState.cloudFriends.clear()
                // saved is read from the first downloaded entry. With an empty array the loop
                // never runs, saved stays 0 and the noSePuede toast is shown.
                for (a in lista) {
                    AppState.cloudFriends.add(CloudFriend(a.id, a.email, false))
                    saved = lista[0].saved
                }

                // The layout manager and adapter are set again after the list is rebuilt, so the
                // view is bound to the new contents.
                binding.friendsRecyclerView.apply {
                    layoutManager = LinearLayoutManager(AppState.context)
                    adapter = this@compartir.adapter
                }

                var mensaje: String? = null
                // 0 maps to noSePuede, 1 to seHaInsertado and 2 to seHaInsertadoAntes; any other
                // value leaves mensaje null and shows no toast.
                when (saved) {
                    0 -> mensaje = getString(R.string.noSePuede)
                    1 -> mensaje = getString(R.string.seHaInsertado)
                    2 -> mensaje = getString(R.string.seHaInsertadoAntes)
                }
                if (mensaje != null) {
                    val toast = Toast.makeText(this, mensaje, Toast.LENGTH_SHORT)
                    toast.show()
                }
            }


            var result: String? = ""

            doAsync({ runOnUiThread { Toast.makeText(this, getString(R.string.errorServidor), Toast.LENGTH_SHORT).show() } }) {
                val URL = java.net.URL(baseURL)
                result = URL.readText()
                uiThread {
                    useResult(result!!)
                }
            }
        }
        request()
    }

    private fun confirmDeleteUsers(v: View) {
        // si no hay seleccionado ninguno se ignora
        val cuantos = AppState.cloudFriends.filter { it.isSelected }.size
        var borrarUsuariosSeleccionados: String
        // Stays null when nothing is selected, so the dialog then shows only the message, with no
        // yes or no buttons.
        var alerta : (AlertBuilder<DialogInterface>.() -> Unit)? = null

        if (cuantos > 0) {
            borrarUsuariosSeleccionados = getString(R.string.borrarUsuariosSeleccionados)
            alerta = {
                yesButton {
                    // deleteFriends only starts the request. This notify runs before the reply,
                    // and the list rebuilt from the server arrives later through showFriends.
                    deleteFriends()
                    adapter.notifyDataSetChanged()
                }
                noButton {
                    val mensaje = getString(R.string.seQuedacomoEstaba)
                    val toast = Toast.makeText(this@compartir, mensaje, Toast.LENGTH_SHORT)
                    toast.show()
                }
            }
        } else {
            borrarUsuariosSeleccionados = getString(R.string.borrarUsuariosSeNecesitaSeleccion)
        }

        this.alert(borrarUsuariosSeleccionados, init = alerta).show()
    }

    private fun shareRepertorio(codRepertorioCloud:Int, v: View) {

        val request = {

            var lista = ""
            for (a in AppState.cloudFriends) {
                if (a.isSelected) {
                    // Builds a pipe-separated id list. For selected ids 4 and 9 it becomes "4|9|",
                    // and substringBeforeLast('|') trims it to "4|9". With nothing selected it
                    // stays empty.
                    lista = lista + a.id + "|"
                }
            }

            val baseURL = "http://server.example/compartir.php?codusr=" +
                    AppState.userId.toString().trim() +
                    "&lista=" + lista.substringBeforeLast('|') + "&codrep=" +
                    codRepertorioCloud + "&pais=" + AppState.country

            fun useResult(result: String) {
                //El resultado es el número de partituras enviadas
                val num = result.trim().toIntOrNull() ?: 0
                var mensaje = getString(R.string.numeroPartiturasEnviadas)
                // The reply is a count. For example, "3" shows the numeroPartiturasEnviadas text
                // followed by " 3", while 0 or a non-numeric reply shows huboProblemas instead.
                if (num == 0) {
                    mensaje = getString(R.string.huboProblemas)
                    val toast = Toast.makeText(this, mensaje, Toast.LENGTH_SHORT)
                    toast.show()
                } else {
                    val toast = Toast.makeText(this, mensaje + " " + num, Toast.LENGTH_SHORT)
                    toast.show()
                }

            }

            var result: String? = ""

            doAsync({ runOnUiThread { Toast.makeText(this, getString(R.string.errorServidor), Toast.LENGTH_SHORT).show() } }) {
                val URL = java.net.URL(baseURL)
                result = URL.readText()

                uiThread {
                    useResult(result!!)
                }
            }
        }

        request()
    }

    private fun selectAllUsers(v: View) {
        // Only the flags change here; notifyDataSetChanged makes the list redraw with the new
        // selection state.
        AppState.cloudFriends.forEachIndexed { _, a ->  a.isSelected = true
        }
        adapter.notifyDataSetChanged()
    }

    private fun deselectAllUsers(v: View) {
        // The mirror of selectAllUsers: it clears every flag, then redraws the list.
        AppState.cloudFriends.forEachIndexed { _, a ->  a.isSelected = false
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Sends the selected ids in the same "a|b" form used for sharing; showFriends parses the reply
     * as the new friend list.
     */
    fun deleteFriends() {

        val request = {
            var lista = ""
            for (a in AppState.cloudFriends) {
                if (a.isSelected) {
                    lista = lista + a.id + "|"
                }
            }
            val baseURL = "http://server.example/borrar_amigo.php?codusr=" +
                    AppState.userId.toString().trim() +
                    "&lista=" + lista.substringBeforeLast('|')
            fun useResult(result: String) {
               showFriends(result)
            }

            var result: String? = ""

            doAsync({ runOnUiThread { Toast.makeText(this, getString(R.string.errorServidor), Toast.LENGTH_SHORT).show() } }) {
                val URL = java.net.URL(baseURL)
                result = URL.readText()

                uiThread {
                    useResult(result!!)
                }
            }
        }

        request()
    }

    /**
     * Replaces the whole shared list from a JSON array of CloudFriendDownload. Each entry starts
     * unselected, so earlier selections are lost after every reload.
     */
    fun showFriends (result:String) {
        val lista =
            Gson().fromJson<ArrayList<CloudFriendDownload>>(
                result,
                object : TypeToken<ArrayList<CloudFriendDownload>>() {}.type
            )

        AppState.cloudFriends.clear()
        for (a in lista) {
            AppState.cloudFriends.add(CloudFriend(a.id, a.email, false))
        }

        binding.friendsRecyclerView.apply {
            layoutManager = LinearLayoutManager(AppState.context)
            adapter = this@compartir.adapter
        }
    }

    /**
     * The list is cleared before the request, so entries from an earlier screen are gone even if
     * the server call fails.
     */
    fun loadFriends () {
        var baseURL = "http://server.example/amigos.php?codusr=" +
                AppState.userId

        AppState.cloudFriends.clear()

        var result: String? = ""

        doAsync({ runOnUiThread { Toast.makeText(this, getString(R.string.errorServidor), Toast.LENGTH_SHORT).show() } }) {
            val URL = java.net.URL(baseURL)
            result = URL.readText()

            uiThread {
                showFriends(result!!)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = CompartirBinding.inflate(layoutInflater)
        setContentView(binding.root)

        mAdView = binding.adView

        // A default request loads the banner ad into the adView from the layout.
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)

        val intent: Intent = this.intent
        // The launching intent must carry extras. codrepNube is the cloud repertoire id used by
        // every share, and nombreRep is the title shown on screen.
        val extras = intent.extras!!
        val codRepertorioCloud = extras.getInt("codrepNube")
        val repertoireName = extras.getString("nombreRep").toString()

        binding.repertoireTextView.text = repertoireName

        // Loading is asynchronous: the listeners below are attached straight away, and the list
        // fills in when the reply arrives.
        loadFriends()

        binding.closeButton.setOnClickListener { finishScreen(it) }
        binding.addFriendButton.setOnClickListener { addFriend(it) }
        binding.deleteUserButton.setOnClickListener { confirmDeleteUsers(it) }
        binding.shareButton.setOnClickListener { shareRepertorio(codRepertorioCloud, it) }
        binding.selectUsersButton.setOnClickListener { selectAllUsers(it) }
        binding.unselectUsersButton.setOnClickListener { deselectAllUsers(it) }

    }
}
