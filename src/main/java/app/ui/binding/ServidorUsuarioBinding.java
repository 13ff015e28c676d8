/*
 * Binds the views of the servidor_usuario layout to typed fields: an ad view, three buttons, two
 * text inputs and an image button, with a text view that bind also requires. inflate builds the
 * tree from the layout resource and passes it to bind; a caller holding a tree can call bind
 * directly. bind looks up eight child ids in a fixed order and throws a NullPointerException
 * naming the first absent one, so an instance exists only when all eight were found. Fields are
 * final and set once in the private constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.drabefen.tux.repertor.R;
import com.google.android.gms.ads.AdView;

public final class ServidorUsuarioBinding {
  /**
   * Root of the inflated tree, returned by getRoot; bind casts the passed view to ConstraintLayout
   * before storing it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Filled from the view whose id is adViewUsuario, not an id named adView.
   */
  @NonNull
  public final AdView adView;

  @NonNull
  public final Button buttonEnviarCorreo;

  @NonNull
  public final Button buttonLogin;

  @NonNull
  public final Button buttonRegistrar;

  @NonNull
  public final EditText editTextTextEmailAddress;

  @NonNull
  public final EditText editTextTextPassword;

  @NonNull
  public final ImageButton imageButtonCerrarUsuario;

  /**
   * Private, so instances come only from bind once each view has been found.
   */
  private ServidorUsuarioBinding(@NonNull ConstraintLayout rootView, @NonNull AdView adView,
      @NonNull Button buttonEnviarCorreo, @NonNull Button buttonLogin,
      @NonNull Button buttonRegistrar, @NonNull EditText editTextTextEmailAddress,
      @NonNull EditText editTextTextPassword, @NonNull ImageButton imageButtonCerrarUsuario,
      @NonNull TextView textViewLogin) {
    this.rootView = rootView;
    this.adView = adView;
    this.buttonEnviarCorreo = buttonEnviarCorreo;
    this.buttonLogin = buttonLogin;
    this.buttonRegistrar = buttonRegistrar;
    this.editTextTextEmailAddress = editTextTextEmailAddress;
    this.editTextTextPassword = editTextTextPassword;
    this.imageButtonCerrarUsuario = imageButtonCerrarUsuario;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ServidorUsuarioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ServidorUsuarioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns this layout's root rather than parent; parent,
    // when given, still supplies layout params.
    View root = inflater.inflate(R.layout.servidor_usuario, parent, false);
    // parent must be non-null when attachToParent is true, since it is dereferenced here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ServidorUsuarioBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error can name the first missing view.
    int id;
    // A failed lookup breaks out of this labeled block, skipping the return and falling through to
    // the throw with id set to the view that was not found.
    missingId: {
      id = R.id.adViewUsuario;
      AdView adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.buttonEnviarCorreo;
      Button buttonEnviarCorreo = ViewBindings.findChildViewById(rootView, id);
      if (buttonEnviarCorreo == null) {
        break missingId;
      }

      id = R.id.buttonLogin;
      Button buttonLogin = ViewBindings.findChildViewById(rootView, id);
      if (buttonLogin == null) {
        break missingId;
      }

      id = R.id.buttonRegistrar;
      Button buttonRegistrar = ViewBindings.findChildViewById(rootView, id);
      if (buttonRegistrar == null) {
        break missingId;
      }

      id = R.id.editTextTextEmailAddress;
      EditText editTextTextEmailAddress = ViewBindings.findChildViewById(rootView, id);
      if (editTextTextEmailAddress == null) {
        break missingId;
      }

      id = R.id.editTextTextPassword;
      EditText editTextTextPassword = ViewBindings.findChildViewById(rootView, id);
      if (editTextTextPassword == null) {
        break missingId;
      }

      id = R.id.imageButtonCerrarUsuario;
      ImageButton imageButtonCerrarUsuario = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonCerrarUsuario == null) {
        break missingId;
      }

      id = R.id.textViewLogin;
      TextView textViewLogin = ViewBindings.findChildViewById(rootView, id);
      if (textViewLogin == null) {
        break missingId;
      }

      // The three Buttons and two EditTexts are passed by position, so this order must match the
      // constructor's parameters or views end up in the wrong fields without a compile error.
      return new ServidorUsuarioBinding((ConstraintLayout) rootView, adView, buttonEnviarCorreo,
          buttonLogin, buttonRegistrar, editTextTextEmailAddress, editTextTextPassword,
          imageButtonCerrarUsuario, textViewLogin);
    }
    // getResourceName yields the package:type/entry name, giving a readable message instead of a
    // bare integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
