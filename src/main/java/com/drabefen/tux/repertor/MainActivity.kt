package com.drabefen.tux.repertor

import android.Manifest
import android.content.ContentValues
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.MainBinding
import com.drabefen.tux.repertor.servidor.usuario
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import org.jetbrains.anko.alert
import app.repertoire.AppState
import app.repertoire.DatabaseHelper
import app.repertoire.OnItemClickListener
import app.repertoire.PermissionHelper
import app.repertoire.PreferenceState
import app.repertoire.Repertoire
import app.repertoire.ScoreCopy
import app.repertoire.SwipeActionCallback
import app.repertoire.UserSettings
import app.repertoire.RecyclerViewClickKt.addOnItemClickListener

class MainActivity : AppCompatActivity() {
    private lateinit var binding: MainBinding
    lateinit var mAdView: AdView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        MobileAds.initialize(this)

        // This frame shows a Banner ad.
        mAdView = binding.adView
        mAdView.loadAd(AdRequest.Builder().build())

        // Set before any database work, because the save handler builds its DatabaseHelper from
        // AppState.context.
        AppState.context = applicationContext

        // Holds the pending changes message that the list click alert shows.
        AppState.pendingChangesMessage = getString(R.string.CambiosPendientes)

        // Durante la etapa initial hay que cargar los permisos
        val required = arrayOf(
            Manifest.permission.INTERNET,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.MANAGE_DOCUMENTS,
            Manifest.permission.CAMERA,
            Manifest.permission.BLUETOOTH
        )
        // Runtime permission requests exist only from API 23; older versions grant them at
        // install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionHelper.checkAndRequestPermissions(this, this, required)
        }

        // Se carga la lista de repertorios guardada en la base de datos "administracion".
        val recyclerView = binding.recyclerView
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        loadRepertorList()

        // Con cambios pendientes solo se muestra el aviso; si no, se abre el repertorio.
        addOnItemClickListener(recyclerView, object : OnItemClickListener {
            override fun onItemClick(position: Int, view: View) {
                // While repertoiresChanged is set, the on-screen order differs from the database, so
                // a click shows only the notice stored in AppState.pendingChangesMessage.
                if (AppState.repertoiresChanged) {
                    alert(AppState.pendingChangesMessage) {
                        positiveButton("OK") { }
                    }.show()
                } else if (position <= AppState.repertoires.size) {
                    openRepertor(position)
                }
            }
        })
        binding.firstButton.setOnClickListener {
            onNewRepertorClick(it)
        }
        binding.grabRepButton.setOnClickListener {
            onSaveChangesClick(it)
        }
        binding.revertButton.setOnClickListener {
            onRevertClick(it)
        }
        binding.serverButton.setOnClickListener {
            onServerClick(it)
        }
    }

    private fun onServerClick(it : View) {
        openUserSettings()
    }

    private fun onNewRepertorClick(it: View){
        val intent = Intent(this, GrabarActivity::class.java)
        intent.putExtra("modificar", 0)
        intent.putExtra("nombrerepert", "")
        startActivity(intent)
    }

    private fun onSaveChangesClick(it: View) {
        alert(getString(R.string.GuardarCambios)) {
            title = "!!!!"
            positiveButton(android.R.string.yes) {
                // Necesitamos volver a generar la lista de repertor con
                // nuevos códigos con el nuevo orden salido de nuestra lista en
                // pantalla. Si se borró alguno...dejarlo fuera de la nueva
                // lista.
                val admin = DatabaseHelper(
                    AppState.context,
                    "administracion", null, AppState.version
                )
                val bd = admin.writableDatabase
                val fila = bd.rawQuery("select max(codigo) from repertor", null)
                // Numbering starts above the current max(codigo), so a new code never equals an
                // old one still held in partitura.codrep. If max is 7, the rows become 8, 9, 10 in
                // screen order, and each update below moves only its own scores.
                var cod1 = 1
                if (fila.moveToFirst()) {
                    cod1 = fila.getInt(0)
                    cod1 = cod1 + 1
                }
                fila.close()

                // Borramos toda la tabla repertor
                bd.delete("repertor", null, null)
                // en function del nuevo orden (nombres nuevos, o unos borrados que fueron
                // quitados de la lista mientras los quedan tiene un nuevo orden.) Le cambiamos los
                // codigos a las partituras que le pertenecen.
                val registro = ContentValues()
                for (theitem in AppState.repertoireAdapter.users!!) {

                    // Se omite la cabecera de la lista
                    if (theitem.scoreId != 0) {
                        bd.execSQL(
                            "update partitura set codrep=" + cod1
                                    + " where codrep=" + theitem.repertoireId
                        )
                        registro.put("codigo", cod1)
                        registro.put("repert", theitem.title)
                        cod1++
                        bd.insert("repertor", null, registro)
                    }
                }
                loadRepertorList()
                // Quitar partituras sin repertorio
                val partitura = bd.rawQuery("select codrep from partitura", null)
                var codrep: Int
                if (partitura.moveToFirst()) {
                    do {
                        codrep = partitura.getInt(0)
                        val borrarPartitura = bd.rawQuery(
                            "select count(*) from repertor where codigo=" + codrep, null
                        )
                        if (borrarPartitura.moveToFirst()) {
                            if (borrarPartitura.getInt(0) == 0) bd.execSQL("delete from partitura where codrep=$codrep")
                        }
                        borrarPartitura.close()
                    } while (partitura.moveToNext())
                }
                partitura.close()
                bd.close()
                // Clearing the flag lets list clicks open repertoires again instead of showing the
                // pending changes notice.
                AppState.repertoiresChanged = false
            }
            negativeButton(android.R.string.no) {
                AppState.repertoiresChanged = false
                loadRepertorList()
            }
        }
            .show()
    }

    private fun onRevertClick(view : View) {
        // Discards the unsaved on-screen order by rereading repertor from the database.
        AppState.repertoiresChanged = false
        loadRepertorList()
        AppState.repertoires.forEach { println("------------------------------------------------------$it") }
    }

    fun openHelp() {
        val explicitIntent = Intent(this, ActivityAyuda::class.java)
        startActivity(explicitIntent)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection

        return when (item.itemId) {
            R.id.ayuda -> {
                openHelp()
                return true
            }
            R.id.salir -> {
                exitApp()
                return true
            }
            R.id.acercade -> {
                alert(getString(R.string.version)) {
                    positiveButton(android.R.string.ok) { }
                }
                .show()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    fun loadRepertorList() {
        val admin = DatabaseHelper(
            this,
            "administracion", null, AppState.version
        )
        AppState.setDatabase(admin)
        val bd = admin.writableDatabase
        val repertorios = ArrayList<Repertoire>()
        val fila = bd.rawQuery("select codigo,repert from repertor", null)
        if (fila.moveToFirst()) {
            do {
                repertorios.add(Repertoire(fila.getInt(0), fila.getString(1)))
            } while (fila.moveToNext())
        }
        fila.close()
        bd.close()
        AppState.repertoires = repertorios
        bindRepertorList()
    }

    fun bindRepertorList() {

        val swipeController: SwipeActionCallback
        val recyclerView: RecyclerView = binding.recyclerView
        recyclerView.layoutManager = LinearLayoutManager(this)
        val etiqueta = getString(R.string.listaRepertorios)
        val lista: MutableList<ScoreCopy> =
            RepertorItemList(
                etiqueta, AppState.repertoires.size.toString()
            )
        // Each rebuild creates a new ItemTouchHelper and registers it on the shared adapter in
        // place of the old one, which is detached, so swipes act on the current list once.
        swipeController = SwipeActionCallback(AppState.repertoireAdapter, this)
        val mItemTouchHelper = ItemTouchHelper(swipeController)
        AppState.repertoireAdapter.touchHelper?.attachToRecyclerView(null)
        AppState.repertoireAdapter.touchHelper = mItemTouchHelper

        recyclerView.adapter = AppState.repertoireAdapter
        // The list always starts with the header row, so the adapter holds one item more than
        // there are repertoires.
        AppState.repertoireAdapter.users = lista
        mItemTouchHelper.attachToRecyclerView(recyclerView)

        AppState.repertoires.forEach { println("---------------------------------------------------------------------$it") }
    }

    /** Termina el proceso de la aplicación. */
    fun exitApp() {
        // Ends the whole process, not just this activity.
        System.exit(0)
    }

    fun openRepertor(index: Int) {
        if (index <= AppState.repertoires.size) {
            // The chosen repertoire's id and name reach SegundoActivity through
            // PreferenceState.repertoireId and PreferenceState.repertoireName, not through intent
            // extras.
            PreferenceState.repertoireId = AppState.repertoires[index - 1].id
            PreferenceState.repertoireName = AppState.repertoires[index - 1].name

            val i = Intent(this, SegundoActivity::class.java)
            startActivity(i)
        }
    }

    fun openUserSettings() {
        // The settings table is read only while the cached list is empty; when the table has no
        // rows, AppState.userId is reset to 0.
        if (AppState.settings.size == 0) {
            val admin = DatabaseHelper(
                this,
                "administracion", null, AppState.version
            )
            AppState.setDatabase(admin)

            val ajustes = ArrayList<UserSettings>()
            val bd = admin.writableDatabase
            val fila = bd.rawQuery("select id,usuario,contras from ajustes", null)
            if (fila.moveToFirst()) {
                do {
                    ajustes.add(UserSettings(fila.getInt(0), fila.getString(1), fila.getString(2)))
                } while (fila.moveToNext())
            } else {
                AppState.userId = 0
            }
            fila.close()
            bd.close()
            AppState.settings = ajustes
        }
        val i = Intent(this, usuario::class.java)
        startActivity(i)
    }

    override fun onResume() {
        super.onResume()
        // One-shot flag: it is cleared before reloading so the list is rebuilt only once per set.
        if (AppState.reloadPending) {
            AppState.reloadPending = false
            loadRepertorList()
        }
    }
} // End class
