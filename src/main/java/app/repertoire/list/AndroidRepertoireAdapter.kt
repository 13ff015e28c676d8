/*
 * Shows the shared cloudFriends list as rows of a trimmed username and a checkbox, and flips a
 * friend's isSelected flag when its checkbox is tapped. Item count and binding both read
 * cloudFriends by position, so any change to that list needs an adapter notify before the next
 * layout.
 */
package app.repertoire.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.repertoire.cloudFriends
import com.drabefen.tux.repertor.R

class AndroidRepertoireAdapter() : RecyclerView.Adapter<AndroidRepertoireAdapter.AndroidRepertoireViewHolder>() {

    /**
     * A CheckBox switches its own checked state on click, so flipping the model flag here keeps
     * both in step without a rebind.
     */
    private fun toggleChecked(position: Int, view: View) {
        cloudFriends[position].isSelected = !cloudFriends[position].isSelected
    }

    class AndroidRepertoireViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textView: TextView = itemView.findViewById(R.id.textViewAndroid)
        val checkBox: CheckBox = itemView.findViewById(R.id.checkBoxRepAndroid)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AndroidRepertoireViewHolder {

        // attachToRoot is false because RecyclerView adds the row itself, and parent is passed
        // only so the row gets its layout params.
        val adapterLayout = LayoutInflater.from(parent.context)
            .inflate(R.layout.servidor_repertorio_android_fila, parent, false)

        return AndroidRepertoireViewHolder(adapterLayout)
    }

    override fun getItemCount(): Int {
        return cloudFriends.size
    }

    override fun onBindViewHolder(holder: AndroidRepertoireViewHolder, position: Int) {
        holder.textView.text = cloudFriends[position].username.trim()
        // Setting isChecked does not fire the click listener, so binding a reused row does not
        // flip the flag.
        holder.checkBox.isChecked = cloudFriends[position].isSelected
        holder.checkBox.setOnClickListener { view ->
            toggleChecked(position, view)

        }
    }



}
