/*
 * Inflates the activity_partitura layout and binds its ConstraintLayout root to its children.
 * These include a PDFView from the pdfviewer library, an AdView, a CheckBox and several
 * ImageButtons. bind looks up twelve ids in order and throws naming the first missing one, so
 * every lookup must succeed before a binding exists.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.drabefen.tux.repertor.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.gms.ads.AdView;

public final class PartituraBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText repertoireEditText;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final TextView editPartTextView;

  @NonNull
  public final ImageView previewImageView;

  /**
   * pdfView is the library's PDFView. This class only locates it, and loading a document into it
   * is left to the caller.
   */
  @NonNull
  public final PDFView pdfView;

  @NonNull
  public final TextView pagesTextView;

  private PartituraBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton grabRepButton, @NonNull AdView adView,
      @NonNull Button modifyPartButton, @NonNull EditText repertoireEditText,
      @NonNull CheckBox checkBox, @NonNull TextView editPartTextView,
      @NonNull ImageButton imageButton3, @NonNull ImageButton pagePreviousButton,
      @NonNull ImageButton pageNextButton, @NonNull ImageView previewImageView,
      @NonNull PDFView pdfView, @NonNull TextView pagesTextView) {
    this.rootView = rootView;
    this.repertoireEditText = repertoireEditText;
    this.checkBox = checkBox;
    this.editPartTextView = editPartTextView;
    this.previewImageView = previewImageView;
    this.pdfView = pdfView;
    this.pagesTextView = pagesTextView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PartituraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PartituraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate hands back the layout root rather than parent, which keeps
    // bind working on the right view. Manual attachment follows only when requested and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_partitura, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PartituraBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is then reported.
    int id;
    missingId: {
      // Lookups start here. A layout lacking ButtonGrabRep fails at this first step before
      // anything else is checked, and the message names ButtonGrabRep.
      id = R.id.ButtonGrabRep;
      ImageButton grabRepButton = ViewBindings.findChildViewById(rootView, id);
      if (grabRepButton == null) {
        break missingId;
      }

      id = R.id.adViewActivityPartitura;
      AdView adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.buttonModificaPartitura;
      Button modifyPartButton = ViewBindings.findChildViewById(rootView, id);
      if (modifyPartButton == null) {
        break missingId;
      }

      // cRepert2 must be an EditText. A view of another class under that id fails the implicit
      // cast at this assignment with ClassCastException, not through the missing-view path.
      id = R.id.cRepert2;
      EditText repertoireEditText = ViewBindings.findChildViewById(rootView, id);
      if (repertoireEditText == null) {
        break missingId;
      }

      id = R.id.checkBox;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.editPart;
      TextView editPartTextView = ViewBindings.findChildViewById(rootView, id);
      if (editPartTextView == null) {
        break missingId;
      }

      id = R.id.imageButton3;
      ImageButton imageButton3 = ViewBindings.findChildViewById(rootView, id);
      if (imageButton3 == null) {
        break missingId;
      }

      id = R.id.imageButtonPagAnterior;
      ImageButton pagePreviousButton = ViewBindings.findChildViewById(rootView, id);
      if (pagePreviousButton == null) {
        break missingId;
      }

      id = R.id.imageButtonPagSig;
      ImageButton pageNextButton = ViewBindings.findChildViewById(rootView, id);
      if (pageNextButton == null) {
        break missingId;
      }

      id = R.id.imageViewPreview;
      ImageView previewImageView = ViewBindings.findChildViewById(rootView, id);
      if (previewImageView == null) {
        break missingId;
      }

      id = R.id.pdfView2;
      PDFView pdfView = ViewBindings.findChildViewById(rootView, id);
      if (pdfView == null) {
        break missingId;
      }

      id = R.id.textViewPaginas;
      TextView pagesTextView = ViewBindings.findChildViewById(rootView, id);
      if (pagesTextView == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeed. The ConstraintLayout cast here means a
      // wrongly typed root fails only after every child was found. Three ImageButton arguments sit
      // next to each other, so their order must follow the constructor.
      return new PartituraBinding((ConstraintLayout) rootView, grabRepButton, adView,
          modifyPartButton, repertoireEditText, checkBox, editPartTextView, imageButton3,
          pagePreviousButton, pageNextButton, previewImageView, pdfView, pagesTextView);
    }
    // getResourceName converts the failed int id into a package:type/entry string. For example, a
    // missing pdfView2 is reported under that entry name, not under the field name pdfView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
