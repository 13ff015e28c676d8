/*
 * Shows the shared selectedTabs list using the same row layout as the Android friend list, with a
 * trimmed tab name and a checkbox tied to that tab's isChecked. Count and binding both read
 * selectedTabs by position. A checkbox tap flips the flag for the entry bound at that position and
 * prints the whole list to standard output.
 */
package app.repertoire.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.repertoire.selectedTabs
import com.drabefen.tux.repertor.R

class PrintingAndroidRepertoireAdapter() : RecyclerView.Adapter<PrintingAndroidRepertoireAdapter.PrintingAndroidRepertoireViewHolder>() {

    class PrintingAndroidRepertoireViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * These ids come from servidor_repertorio_android_fila, the layout inflated below.
         */
        val textView: TextView = itemView.findViewById(R.id.textViewAndroid)
        val checkBox: CheckBox = itemView.findViewById(R.id.checkBoxRepAndroid)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PrintingAndroidRepertoireViewHolder {

        val adapterLayout = LayoutInflater.from(parent.context)
            .inflate(R.layout.servidor_repertorio_android_fila, parent, false)

        return PrintingAndroidRepertoireViewHolder(adapterLayout)
    }

    override fun getItemCount(): Int {
        return selectedTabs.size
    }

    override fun onBindViewHolder(holder: PrintingAndroidRepertoireViewHolder, position: Int) {
        holder.textView.text = selectedTabs[position].name.trim()
        holder.checkBox.isChecked = selectedTabs[position].isChecked
        holder.checkBox.setOnClickListener { view ->
            toggleChecked(position, view)
        }
    }

    private fun toggleChecked(position: Int, view: View) {
        // The CheckBox has already switched its own state, so this keeps the model matching what
        // the row shows.
        selectedTabs[position].isChecked = !selectedTabs[position].isChecked
        println(selectedTabs)
    }


}
