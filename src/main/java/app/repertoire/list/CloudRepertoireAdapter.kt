/*
 * Lists the shared tabs entries as rows with a trimmed name, a checkbox tied to isChecked and a
 * share button. Binding reads tabs by position, and a checkbox tap flips that entry's isChecked. A
 * share tap runs a ShareRepertoireAction built for the row, which starts the compartir activity
 * with the entry's id and name. The activity is started from the shared context rather than from
 * the row's view.
 */
package app.repertoire.list

import android.content.Intent
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.repertoire.CloudFriend
import app.repertoire.cloudFriends
import app.repertoire.context
import app.repertoire.tabs
import com.drabefen.tux.repertor.R
import com.drabefen.tux.repertor.servidor.compartir

class CloudRepertoireAdapter() : RecyclerView.Adapter<CloudRepertoireAdapter.CloudRepertoireViewHolder>() {

    class CloudRepertoireViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        //Identificadores de los elementos visuales de cada elemento de la lista.
        val textView: TextView = itemView.findViewById(R.id.textView)
        val checkBox: CheckBox = itemView.findViewById(R.id.checkBoxRepNube)
        val shareButton: ImageButton = itemView.findViewById(R.id.imageButtonCompartir)
    }

    override fun onBindViewHolder(holder: CloudRepertoireViewHolder, position: Int) {
        holder.textView.text = tabs[position].name.trim()
        holder.checkBox.isChecked = tabs[position].isChecked
        holder.checkBox.setOnClickListener { view ->
            toggleChecked(position, view)
        }
        // Each bind attaches a fresh action object that holds this row's position.
        holder.shareButton.setOnClickListener(createShareAction(position))
    }

    private fun toggleChecked(position: Int, view: View) {
        tabs[position].isChecked = !tabs[position].isChecked
    }

    /**
     * The position is stored as a field and tabs[position] is read only when the button is
     * clicked, so the id and name come from the list as it is at that moment.
     */
    private class ShareRepertoireAction(private val position: Int) : (View) -> Unit {
        override fun invoke(view: View) {
            share(view)
        }

        private fun share(view: View) {
            cloudFriends.add(CloudFriend(0, "hola", false))
            // The id and name travel to compartir as intent extras under the keys codrepNube and
            // nombreRep.
            val codigoRepNube = tabs[position].id
            val nombreRep = tabs[position].name
            // FLAG_ACTIVITY_NEW_TASK is needed when an activity is started from a context that is
            // not an Activity.
            val intent = Intent(context!!, compartir::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("codrepNube", codigoRepNube)
            intent.putExtra("nombreRep", nombreRep)
            ContextCompat.startActivity(context as Context, intent, null)
        }
    }

    /**
     * Returned as a plain (View) -> Unit, which Kotlin converts to a View.OnClickListener at the
     * setOnClickListener call.
     */
    fun createShareAction(position: Int): (View) -> Unit {
        return ShareRepertoireAction(position)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CloudRepertoireViewHolder {

        val adapterLayout = LayoutInflater.from(parent.context)
            .inflate(R.layout.servidor_repertorio_nube_fila, parent, false)

        return CloudRepertoireViewHolder(adapterLayout)
    }

    override fun getItemCount(): Int {
        return tabs.size
    }

}
