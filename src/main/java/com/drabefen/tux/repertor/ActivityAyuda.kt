/*
 * Shows help text: the screen opens with the first help string, and each of six buttons replaces
 * it with its own string resource, rendered from HTML markup into styled text. All buttons write
 * to the same text view, so the last one tapped decides what is shown.
 */
package com.drabefen.tux.repertor

import android.os.Bundle
import android.text.Html
import androidx.appcompat.app.AppCompatActivity
import app.ui.binding.AyudaBinding

class ActivityAyuda : AppCompatActivity() {

    private lateinit var binding: AyudaBinding


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding must be inflated and set as the content view before any of its views are
        // touched below.
        binding = AyudaBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        // cadena is captured and reassigned by every listener below; it only holds the string that
        // was just loaded.
        var cadena = getString(R.string.ayuda1)
        binding.textView.text = Html.fromHtml(cadena)

        //Cada botón muestra su texto de ayuda
        binding.button1.setOnClickListener {
            cadena = getString(R.string.ayuda1)
            binding.textView.text = Html.fromHtml(cadena)
        }

        binding.button2.setOnClickListener {
            cadena = getString(R.string.ayuda2)
            binding.textView.text = Html.fromHtml(cadena)
        }

        binding.button3.setOnClickListener {
            cadena = getString(R.string.ayuda3)
            binding.textView.text = Html.fromHtml(cadena)
        }

        binding.button4.setOnClickListener {
            cadena = getString(R.string.ayuda4)
            binding.textView.text = Html.fromHtml(cadena)
        }

        binding.button5.setOnClickListener {
            cadena = getString(R.string.ayuda5)
            binding.textView.text = Html.fromHtml(cadena)
        }

        binding.button6.setOnClickListener {
            cadena = getString(R.string.ayuda6)
            binding.textView.text = Html.fromHtml(cadena)
        }

    }


}
