/*
 * Shows the terms screen, rendering the condiciones string resource as HTML in a text view the
 * user can scroll.
 */
package com.drabefen.tux.repertor.servidor

import android.os.Bundle
import android.text.Html
import android.text.method.ScrollingMovementMethod
import androidx.appcompat.app.AppCompatActivity
import app.ui.binding.AceptarCondicionesBinding
import com.drabefen.tux.repertor.R

class AceptarCondiciones : AppCompatActivity() {

    private lateinit var binding: AceptarCondicionesBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = AceptarCondicionesBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val s: String = getString(R.string.condiciones)
        // Html.fromHtml reads the markup in the resource as styling, so the tags themselves are
        // not shown.
        binding.textView.text = Html.fromHtml(s)

        // Without a movement method the TextView would clip long text rather than let it scroll.
        binding.textView.movementMethod = ScrollingMovementMethod()
    }
}
