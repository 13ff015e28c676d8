/*
 * Inflates the activity_grabar layout and binds its ConstraintLayout root to four required
 * children: an AdView, an EditText and two ImageButtons. Inflation and binding are split so that a
 * view already inflated can be passed straight to bind. bind throws naming the first missing id
 * instead of returning a partial binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.drabefen.tux.repertor.R;
import com.google.android.gms.ads.AdView;

public final class GrabarBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AdView adView;

  @NonNull
  public final EditText repertoireEditText;

  /**
   * imageButton2 and imageButton5 are both ImageButtons passed to the constructor by position, so
   * swapping those arguments would still compile while binding the wrong views.
   */
  @NonNull
  public final ImageButton imageButton2;

  @NonNull
  public final ImageButton imageButton5;

  private GrabarBinding(@NonNull ConstraintLayout rootView, @NonNull AdView adView,
      @NonNull EditText repertoireEditText, @NonNull ImageButton imageButton2,
      @NonNull ImageButton imageButton5) {
    this.rootView = rootView;
    this.adView = adView;
    this.repertoireEditText = repertoireEditText;
    this.imageButton2 = imageButton2;
    this.imageButton5 = imageButton5;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GrabarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GrabarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached makes the call return the layout root instead of parent. The root is
    // added to parent afterwards only on request, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_grabar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GrabarBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is then reported.
    int id;
    missingId: {
      id = R.id.adViewGrabarActivity;
      AdView adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.cRepert;
      EditText repertoireEditText = ViewBindings.findChildViewById(rootView, id);
      if (repertoireEditText == null) {
        break missingId;
      }

      id = R.id.imageButton2;
      ImageButton imageButton2 = ViewBindings.findChildViewById(rootView, id);
      if (imageButton2 == null) {
        break missingId;
      }

      id = R.id.imageButton5;
      ImageButton imageButton5 = ViewBindings.findChildViewById(rootView, id);
      if (imageButton5 == null) {
        break missingId;
      }

      return new GrabarBinding((ConstraintLayout) rootView, adView, repertoireEditText, imageButton2,
          imageButton5);
    }
    // Runs only after a break, so id is the first of the four lookups that returned null.
    // getResourceName turns it into a package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
