/*
 * Inflates the activity_main layout and binds its ConstraintLayout root to six required children:
 * three ImageButtons, an AdView, a Button and a RecyclerView. Either inflate overload, or a direct
 * call to bind on an existing view, ends in bind. bind finds each child by id and throws with the
 * id's resource name at the first one that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.drabefen.tux.repertor.R;
import com.google.android.gms.ads.AdView;

public final class MainBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton grabRepButton;

  @NonNull
  public final AdView adView;

  @NonNull
  public final Button firstButton;

  @NonNull
  public final ImageButton revertButton;

  @NonNull
  public final ImageButton serverButton;

  /**
   * The RecyclerView is only located here. Its adapter and layout manager are not set by this
   * class.
   */
  @NonNull
  public final RecyclerView recyclerView;

  private MainBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton grabRepButton,
      @NonNull AdView adView, @NonNull Button firstButton, @NonNull ImageButton revertButton,
      @NonNull ImageButton serverButton, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.grabRepButton = grabRepButton;
    this.adView = adView;
    this.firstButton = firstButton;
    this.revertButton = revertButton;
    this.serverButton = serverButton;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the inflated layout root rather than parent, while parent still shapes
    // the layout params. The root is attached separately, so attachToParent true with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is then reported.
    int id;
    // Each step assigns id before the lookup, so when a break leaves the block, id still holds the
    // one that failed. For example, if adView is missing, ButtonGrabRep has already resolved, the
    // block exits at the second lookup, and R.id.adView is reported.
    missingId: {
      id = R.id.ButtonGrabRep;
      ImageButton grabRepButton = ViewBindings.findChildViewById(rootView, id);
      if (grabRepButton == null) {
        break missingId;
      }

      id = R.id.adView;
      AdView adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.boton1;
      Button firstButton = ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = R.id.imageButtonRevertir;
      ImageButton revertButton = ViewBindings.findChildViewById(rootView, id);
      if (revertButton == null) {
        break missingId;
      }

      id = R.id.imageButtonServidor;
      ImageButton serverButton = ViewBindings.findChildViewById(rootView, id);
      if (serverButton == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new MainBinding((ConstraintLayout) rootView, grabRepButton, adView, firstButton,
          revertButton, serverButton, recyclerView);
    }
    // Only this single missing id appears in the message, as a package:type/entry resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
