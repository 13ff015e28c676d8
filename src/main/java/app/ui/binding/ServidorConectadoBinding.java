/*
 * Binds the views of the servidor_conectado layout to typed fields: an ad view, nine image buttons
 * and an image view, with two recycler views that bind also requires before it will build an
 * instance. inflate builds the tree from the layout resource and passes it to bind; a caller that
 * already holds a tree can call bind directly. bind checks thirteen child ids one after another in
 * a fixed order and stops at the first absent one with a NullPointerException naming it, so an
 * instance is created only when all thirteen are present. Fields are final and set once in the
 * private constructor; no other state is kept.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.drabefen.tux.repertor.R;
import com.google.android.gms.ads.AdView;

public final class ServidorConectadoBinding {
  /**
   * Root of the inflated tree as returned by getRoot; bind casts the passed view to
   * ConstraintLayout before storing it here.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Filled from the view whose id is adViewConectado, not an id named adView.
   */
  @NonNull
  public final AdView adView;

  @NonNull
  public final ImageButton imageBorrarAndroid;

  @NonNull
  public final ImageButton imageBorrarNube;

  @NonNull
  public final ImageButton imageButtonCerrarConectado;

  @NonNull
  public final ImageButton imageButtonDescarga;

  @NonNull
  public final ImageButton imageButtonDesmarcarAndroid;

  @NonNull
  public final ImageButton imageButtonDesmarcarNube;

  @NonNull
  public final ImageButton imageButtonMarcarAndroid;

  @NonNull
  public final ImageButton imageButtonMarcarNube;

  @NonNull
  public final ImageButton imageButtonSubir;

  @NonNull
  public final ImageView imageViewNube;

  /**
   * Private, so the only way to get an instance is through bind, which has already checked every
   * argument for null.
   */
  private ServidorConectadoBinding(@NonNull ConstraintLayout rootView, @NonNull AdView adView,
      @NonNull ImageButton imageBorrarAndroid, @NonNull ImageButton imageBorrarNube,
      @NonNull ImageButton imageButtonCerrarConectado, @NonNull ImageButton imageButtonDescarga,
      @NonNull ImageButton imageButtonDesmarcarAndroid,
      @NonNull ImageButton imageButtonDesmarcarNube,
      @NonNull ImageButton imageButtonMarcarAndroid, @NonNull ImageButton imageButtonMarcarNube,
      @NonNull ImageButton imageButtonSubir, @NonNull ImageView imageViewNube,
      @NonNull RecyclerView recyclerviewRepertoriosAndroid,
      @NonNull RecyclerView recyclerviewRepertoriosNube) {
    this.rootView = rootView;
    this.adView = adView;
    this.imageBorrarAndroid = imageBorrarAndroid;
    this.imageBorrarNube = imageBorrarNube;
    this.imageButtonCerrarConectado = imageButtonCerrarConectado;
    this.imageButtonDescarga = imageButtonDescarga;
    this.imageButtonDesmarcarAndroid = imageButtonDesmarcarAndroid;
    this.imageButtonDesmarcarNube = imageButtonDesmarcarNube;
    this.imageButtonMarcarAndroid = imageButtonMarcarAndroid;
    this.imageButtonMarcarNube = imageButtonMarcarNube;
    this.imageButtonSubir = imageButtonSubir;
    this.imageViewNube = imageViewNube;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ServidorConectadoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ServidorConectadoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the layout's own root rather than parent, which
    // bind needs as its search root; parent, when given, still supplies layout params.
    View root = inflater.inflate(R.layout.servidor_conectado, parent, false);
    // parent is dereferenced only on this branch, so it must be non-null when attachToParent is
    // true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ServidorConectadoBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error can name the first missing view.
    int id;
    // Breaking out of this labeled block skips the return below and lands on the throw, with id
    // left at the lookup that failed; for example, if imageButtonDescarga is absent, the earlier
    // four lookups succeed and the error names imageButtonDescarga.
    missingId: {
      id = R.id.adViewConectado;
      AdView adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.imageBorrarAndroid;
      ImageButton imageBorrarAndroid = ViewBindings.findChildViewById(rootView, id);
      if (imageBorrarAndroid == null) {
        break missingId;
      }

      id = R.id.imageBorrarNube;
      ImageButton imageBorrarNube = ViewBindings.findChildViewById(rootView, id);
      if (imageBorrarNube == null) {
        break missingId;
      }

      id = R.id.imageButtonCerrarConectado;
      ImageButton imageButtonCerrarConectado = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonCerrarConectado == null) {
        break missingId;
      }

      id = R.id.imageButtonDescarga;
      ImageButton imageButtonDescarga = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonDescarga == null) {
        break missingId;
      }

      id = R.id.imageButtonDesmarcarAndroid;
      ImageButton imageButtonDesmarcarAndroid = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonDesmarcarAndroid == null) {
        break missingId;
      }

      id = R.id.imageButtonDesmarcarNube;
      ImageButton imageButtonDesmarcarNube = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonDesmarcarNube == null) {
        break missingId;
      }

      id = R.id.imageButtonMarcarAndroid;
      ImageButton imageButtonMarcarAndroid = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonMarcarAndroid == null) {
        break missingId;
      }

      id = R.id.imageButtonMarcarNube;
      ImageButton imageButtonMarcarNube = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonMarcarNube == null) {
        break missingId;
      }

      id = R.id.imageButtonSubir;
      ImageButton imageButtonSubir = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonSubir == null) {
        break missingId;
      }

      id = R.id.imageViewNube;
      ImageView imageViewNube = ViewBindings.findChildViewById(rootView, id);
      if (imageViewNube == null) {
        break missingId;
      }

      // The two recycler view lookups come last, so a layout missing either of them fails only
      // after all eleven earlier views were found.
      id = R.id.recyclerviewRepertoriosAndroid;
      RecyclerView recyclerviewRepertoriosAndroid = ViewBindings.findChildViewById(rootView, id);
      if (recyclerviewRepertoriosAndroid == null) {
        break missingId;
      }

      id = R.id.recyclerviewRepertoriosNube;
      RecyclerView recyclerviewRepertoriosNube = ViewBindings.findChildViewById(rootView, id);
      if (recyclerviewRepertoriosNube == null) {
        break missingId;
      }

      // Arguments are positional and nine of them are ImageButtons, so their order here must track
      // the constructor's parameter order exactly; a swap would still compile and silently wire
      // the wrong button to a field.
      return new ServidorConectadoBinding((ConstraintLayout) rootView, adView, imageBorrarAndroid,
          imageBorrarNube, imageButtonCerrarConectado, imageButtonDescarga,
          imageButtonDesmarcarAndroid, imageButtonDesmarcarNube, imageButtonMarcarAndroid,
          imageButtonMarcarNube, imageButtonSubir, imageViewNube, recyclerviewRepertoriosAndroid,
          recyclerviewRepertoriosNube);
    }
    // getResourceName turns the integer id into its package:type/entry name for a readable
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as a NullPointerException, not a resource exception, so callers that
    // catch by type must catch this one.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
