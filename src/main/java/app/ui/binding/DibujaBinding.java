/*
 * Inflates the activity_dibuja layout and resolves its ConstraintLayout root plus twenty required
 * children by id in one bind step. The children include a CanvasEditorView, a SeekBar, an EditText
 * and a ZoomView. Both inflate overloads delegate to bind, which walks the ids in a fixed order
 * and throws on the first one absent. The object it builds exposes the found views through public
 * final fields for the caller to use.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.drabefen.tux.repertor.CanvasEditorView;
import com.drabefen.tux.repertor.R;
import com.drabefen.tux.repertor.ZoomView;

public final class DibujaBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button textButton;

  @NonNull
  public final CanvasEditorView canvasEditor;

  @NonNull
  public final Button color1Button;

  @NonNull
  public final Button color2Button;

  @NonNull
  public final Button color3Button;

  @NonNull
  public final Button color4Button;

  @NonNull
  public final Button color5Button;

  /**
   * color6View is an ImageView, unlike the Buttons bound from color1 to color5, so button-only
   * APIs such as setText are not available through this field.
   */
  @NonNull
  public final ImageView color6View;

  /**
   * The field is typed as ImageButton, so the view under floatingActionButton in the layout must
   * be an ImageButton or a subclass of it for bind to succeed.
   */
  @NonNull
  public final ImageButton floatingActionButton;

  @NonNull
  public final ImageButton acceptButton;

  @NonNull
  public final ImageButton deleteLastButton;

  @NonNull
  public final ImageButton closeDrawingButton;

  @NonNull
  public final ImageButton undoButton;

  @NonNull
  public final ImageButton saveImageButton;

  @NonNull
  public final ImageButton zoomButton;

  @NonNull
  public final ImageButton redoButton;

  /**
   * penWidthSeekBar and penWidthTextView are separate views. Nothing in this class links the seek
   * bar's progress to the text, so any syncing between them is up to the caller.
   */
  @NonNull
  public final SeekBar penWidthSeekBar;

  @NonNull
  public final TextView penWidthTextView;

  /**
   * textEditText is declared EditText although it is bound from the id textViewTexto. The field
   * type, not the id, decides which view class is required.
   */
  @NonNull
  public final EditText textEditText;

  private DibujaBinding(@NonNull ConstraintLayout rootView, @NonNull Button textButton,
      @NonNull CanvasEditorView canvasEditor, @NonNull Button color1Button,
      @NonNull Button color2Button, @NonNull Button color3Button, @NonNull Button color4Button,
      @NonNull Button color5Button, @NonNull ImageView color6View,
      @NonNull ImageButton floatingActionButton, @NonNull ImageButton acceptButton,
      @NonNull ImageButton deleteLastButton, @NonNull ImageButton closeDrawingButton,
      @NonNull ImageButton undoButton, @NonNull ImageButton saveImageButton,
      @NonNull ImageButton zoomButton, @NonNull ImageButton redoButton,
      @NonNull SeekBar penWidthSeekBar, @NonNull TextView penWidthTextView,
      @NonNull EditText textEditText, @NonNull ZoomView zoomView) {
    this.rootView = rootView;
    this.textButton = textButton;
    this.canvasEditor = canvasEditor;
    this.color1Button = color1Button;
    this.color2Button = color2Button;
    this.color3Button = color3Button;
    this.color4Button = color4Button;
    this.color5Button = color5Button;
    this.color6View = color6View;
    this.floatingActionButton = floatingActionButton;
    this.acceptButton = acceptButton;
    this.deleteLastButton = deleteLastButton;
    this.closeDrawingButton = closeDrawingButton;
    this.undoButton = undoButton;
    this.saveImageButton = saveImageButton;
    this.zoomButton = zoomButton;
    this.redoButton = redoButton;
    this.penWidthSeekBar = penWidthSeekBar;
    this.penWidthTextView = penWidthTextView;
    this.textEditText = textEditText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DibujaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DibujaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout's own root, which bind needs, rather
    // than parent. Attaching is then done manually, and a true flag with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.activity_dibuja, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DibujaBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is then reported.
    int id;
    // The twenty lookups below each store their id before searching, so a break leaves id pointing
    // at the view that was not found. For example, if color3 is absent, textButton through color2
    // resolve, the block exits at color3, and the message names color3.
    missingId: {
      id = R.id.ButtonTexto;
      Button textButton = ViewBindings.findChildViewById(rootView, id);
      if (textButton == null) {
        break missingId;
      }

      id = R.id.canvasEditor;
      // findChildViewById is generic, so the declared local type sets the implicit cast. A view of
      // another class under canvasEditor would fail here with ClassCastException, not through the
      // missing-view message.
      CanvasEditorView canvasEditor = ViewBindings.findChildViewById(rootView, id);
      if (canvasEditor == null) {
        break missingId;
      }

      id = R.id.color1;
      Button color1Button = ViewBindings.findChildViewById(rootView, id);
      if (color1Button == null) {
        break missingId;
      }

      id = R.id.color2;
      Button color2Button = ViewBindings.findChildViewById(rootView, id);
      if (color2Button == null) {
        break missingId;
      }

      id = R.id.color3;
      Button color3Button = ViewBindings.findChildViewById(rootView, id);
      if (color3Button == null) {
        break missingId;
      }

      id = R.id.color4;
      Button color4Button = ViewBindings.findChildViewById(rootView, id);
      if (color4Button == null) {
        break missingId;
      }

      id = R.id.color5;
      Button color5Button = ViewBindings.findChildViewById(rootView, id);
      if (color5Button == null) {
        break missingId;
      }

      id = R.id.color6;
      ImageView color6View = ViewBindings.findChildViewById(rootView, id);
      if (color6View == null) {
        break missingId;
      }

      id = R.id.floatingActionButton;
      ImageButton floatingActionButton = ViewBindings.findChildViewById(rootView, id);
      if (floatingActionButton == null) {
        break missingId;
      }

      id = R.id.imageAceptar;
      ImageButton acceptButton = ViewBindings.findChildViewById(rootView, id);
      if (acceptButton == null) {
        break missingId;
      }

      id = R.id.imageBorrarAnterior;
      ImageButton deleteLastButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteLastButton == null) {
        break missingId;
      }

      id = R.id.imageButtonCerrarDibujo;
      ImageButton closeDrawingButton = ViewBindings.findChildViewById(rootView, id);
      if (closeDrawingButton == null) {
        break missingId;
      }

      id = R.id.imageButtonDeshacerGraf;
      ImageButton undoButton = ViewBindings.findChildViewById(rootView, id);
      if (undoButton == null) {
        break missingId;
      }

      id = R.id.imageButtonGrabaImagen;
      ImageButton saveImageButton = ViewBindings.findChildViewById(rootView, id);
      if (saveImageButton == null) {
        break missingId;
      }

      id = R.id.imageButtonLupa;
      ImageButton zoomButton = ViewBindings.findChildViewById(rootView, id);
      if (zoomButton == null) {
        break missingId;
      }

      id = R.id.imageButtonRehacerGraf;
      ImageButton redoButton = ViewBindings.findChildViewById(rootView, id);
      if (redoButton == null) {
        break missingId;
      }

      id = R.id.seekBar;
      SeekBar penWidthSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (penWidthSeekBar == null) {
        break missingId;
      }

      id = R.id.textViewAnchoLapiz;
      TextView penWidthTextView = ViewBindings.findChildViewById(rootView, id);
      if (penWidthTextView == null) {
        break missingId;
      }

      id = R.id.textViewTexto;
      EditText textEditText = ViewBindings.findChildViewById(rootView, id);
      if (textEditText == null) {
        break missingId;
      }

      id = R.id.zoomView;
      ZoomView zoomView = ViewBindings.findChildViewById(rootView, id);
      if (zoomView == null) {
        break missingId;
      }

      // Reached only when all twenty lookups succeed. The root cast to ConstraintLayout happens
      // only here, so a root of another type gives ClassCastException after the children are
      // found. Many arguments share the Button or ImageButton type, so their order must follow the
      // constructor's parameter list.
      return new DibujaBinding((ConstraintLayout) rootView, textButton, canvasEditor, color1Button,
          color2Button, color3Button, color4Button, color5Button, color6View, floatingActionButton,
          acceptButton, deleteLastButton, closeDrawingButton, undoButton, saveImageButton,
          zoomButton, redoButton, penWidthSeekBar, penWidthTextView, textEditText, zoomView);
    }
    // The thrown message carries the full resource name of the one failed id, in the form
    // package:type/entry. Any later ids in the list are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
