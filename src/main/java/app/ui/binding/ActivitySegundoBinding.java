/*
 * Wraps the views of the activity_segundo layout in one object so callers reach them through typed
 * fields instead of repeated id lookups. A caller either passes an already inflated tree to bind,
 * or calls inflate, which builds the tree from the layout resource and then hands it to bind. bind
 * looks up each required view in a fixed order and throws at the first one that is absent, so a
 * returned binding holds only non-null views. No other state is kept; every field is final and set
 * once by the private constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.drabefen.tux.repertor.R;
import com.google.android.gms.ads.AdView;

public final class ActivitySegundoBinding {
  /**
   * Root of the inflated tree, handed back by getRoot; typed as ConstraintLayout because bind
   * casts the passed view to that class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Filled from the view whose id is adView2, so the field name and the layout id differ.
   */
  @NonNull
  public final AdView adView;

  @NonNull
  public final Button agregarPartitura;

  @NonNull
  public final ImageButton idGraba;

  @NonNull
  public final ImageButton imageBotonRevertir2;

  @NonNull
  public final ImageButton imageButton;

  @NonNull
  public final ImageButton imageButton6;

  @NonNull
  public final RecyclerView recyclerView2;

  @NonNull
  public final TextView textView2;

  /**
   * Private, so instances come only from bind after every view has been found.
   */
  private ActivitySegundoBinding(@NonNull ConstraintLayout rootView, @NonNull AdView adView,
      @NonNull Button agregarPartitura, @NonNull ImageButton idGraba,
      @NonNull ImageButton imageBotonRevertir2, @NonNull ImageButton imageButton,
      @NonNull ImageButton imageButton6, @NonNull RecyclerView recyclerView2,
      @NonNull TextView textView2) {
    this.rootView = rootView;
    this.adView = adView;
    this.agregarPartitura = agregarPartitura;
    this.idGraba = idGraba;
    this.imageBotonRevertir2 = imageBotonRevertir2;
    this.imageButton = imageButton;
    this.imageButton6 = imageButton6;
    this.recyclerView2 = recyclerView2;
    this.textView2 = textView2;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and stays detached
   * until the caller adds it.
   */
  @NonNull
  public static ActivitySegundoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySegundoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToRoot as false makes the inflater return the layout's own root instead of
    // parent, which is what bind needs; a non-null parent still supplies layout params for that
    // root.
    View root = inflater.inflate(R.layout.activity_segundo, parent, false);
    // When attachToParent is true, parent is dereferenced here, so it must be non-null in that
    // case.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySegundoBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error can name the first missing view.
    int id;
    // A failed lookup breaks out of this labeled block, skipping the return and falling through to
    // the throw with id still holding the id that was not found.
    missingId: {
      id = R.id.adView2;
      AdView adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.agregar_partitura;
      Button agregarPartitura = ViewBindings.findChildViewById(rootView, id);
      if (agregarPartitura == null) {
        break missingId;
      }

      id = R.id.idGraba;
      ImageButton idGraba = ViewBindings.findChildViewById(rootView, id);
      if (idGraba == null) {
        break missingId;
      }

      id = R.id.imageBotonRevertir2;
      ImageButton imageBotonRevertir2 = ViewBindings.findChildViewById(rootView, id);
      if (imageBotonRevertir2 == null) {
        break missingId;
      }

      id = R.id.imageButton;
      ImageButton imageButton = ViewBindings.findChildViewById(rootView, id);
      if (imageButton == null) {
        break missingId;
      }

      id = R.id.imageButton6;
      ImageButton imageButton6 = ViewBindings.findChildViewById(rootView, id);
      if (imageButton6 == null) {
        break missingId;
      }

      id = R.id.recyclerView2;
      RecyclerView recyclerView2 = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView2 == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a ConstraintLayout, even when every
      // child lookup succeeded.
      return new ActivitySegundoBinding((ConstraintLayout) rootView, adView, agregarPartitura,
          idGraba, imageBotonRevertir2, imageButton, imageButton6, recyclerView2, textView2);
    }
    // getResourceName gives the full package:type/entry name, so the message names the missing
    // view rather than showing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
