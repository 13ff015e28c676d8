/*
 * Binds the views of the servidor_registro layout to typed fields: an ad view, three buttons, a
 * check box, two text inputs, an image button and a spinner, with a text view that bind also
 * requires. inflate builds the tree from the layout resource and passes it to bind, which can also
 * be called directly on a tree the caller already holds. bind looks up ten child ids in a fixed
 * order and throws a NullPointerException naming the first one that is absent, so an instance
 * exists only when all ten were found. Fields are final and set once in the private constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.drabefen.tux.repertor.R;
import com.google.android.gms.ads.AdView;

public final class ServidorRegistroBinding {
  /**
   * Root of the inflated tree, returned by getRoot; bind casts the passed view to ConstraintLayout
   * before storing it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Filled from the view whose id is adViewRegistro, not an id named adView.
   */
  @NonNull
  public final AdView adView;

  @NonNull
  public final Button buttonEnviarCorreo;

  @NonNull
  public final Button buttonLeerCondiciones;

  @NonNull
  public final Button buttonRegistrar;

  @NonNull
  public final CheckBox checkBoxAcepta;

  @NonNull
  public final EditText editTextTextEmailAddress;

  @NonNull
  public final EditText editTextTextPassword;

  @NonNull
  public final ImageButton imageButtonCerrarUsuario;

  @NonNull
  public final Spinner spinnerPais;

  /**
   * Private, so instances come only from bind, after each argument has been checked for null.
   */
  private ServidorRegistroBinding(@NonNull ConstraintLayout rootView, @NonNull AdView adView,
      @NonNull Button buttonEnviarCorreo, @NonNull Button buttonLeerCondiciones,
      @NonNull Button buttonRegistrar, @NonNull CheckBox checkBoxAcepta,
      @NonNull EditText editTextTextEmailAddress, @NonNull EditText editTextTextPassword,
      @NonNull ImageButton imageButtonCerrarUsuario, @NonNull Spinner spinnerPais,
      @NonNull TextView textViewLogin) {
    this.rootView = rootView;
    this.adView = adView;
    this.buttonEnviarCorreo = buttonEnviarCorreo;
    this.buttonLeerCondiciones = buttonLeerCondiciones;
    this.buttonRegistrar = buttonRegistrar;
    this.checkBoxAcepta = checkBoxAcepta;
    this.editTextTextEmailAddress = editTextTextEmailAddress;
    this.editTextTextPassword = editTextTextPassword;
    this.imageButtonCerrarUsuario = imageButtonCerrarUsuario;
    this.spinnerPais = spinnerPais;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ServidorRegistroBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ServidorRegistroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout's own root, which bind searches;
    // parent, when given, still supplies layout params.
    View root = inflater.inflate(R.layout.servidor_registro, parent, false);
    // parent is dereferenced only on this branch, so it must be non-null whenever attachToParent
    // is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ServidorRegistroBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error can name the first missing view.
    int id;
    // A failed lookup breaks out of this labeled block, skipping the return and reaching the throw
    // with id still set to the id that was not found.
    missingId: {
      id = R.id.adViewRegistro;
      AdView adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      // The same id names appear in the servidor_usuario layout; because the search is limited to
      // views under rootView, the lookup finds only this layout's view.
      id = R.id.buttonEnviarCorreo;
      Button buttonEnviarCorreo = ViewBindings.findChildViewById(rootView, id);
      if (buttonEnviarCorreo == null) {
        break missingId;
      }

      id = R.id.buttonLeerCondiciones;
      Button buttonLeerCondiciones = ViewBindings.findChildViewById(rootView, id);
      if (buttonLeerCondiciones == null) {
        break missingId;
      }

      id = R.id.buttonRegistrar;
      Button buttonRegistrar = ViewBindings.findChildViewById(rootView, id);
      if (buttonRegistrar == null) {
        break missingId;
      }

      id = R.id.checkBoxAcepta;
      CheckBox checkBoxAcepta = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxAcepta == null) {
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

      id = R.id.spinnerPais;
      Spinner spinnerPais = ViewBindings.findChildViewById(rootView, id);
      if (spinnerPais == null) {
        break missingId;
      }

      id = R.id.textViewLogin;
      TextView textViewLogin = ViewBindings.findChildViewById(rootView, id);
      if (textViewLogin == null) {
        break missingId;
      }

      // Arguments are positional and several share a type, such as the three Buttons and two
      // EditTexts, so their order must match the constructor's parameters or fields get the wrong
      // views without a compile error.
      return new ServidorRegistroBinding((ConstraintLayout) rootView, adView, buttonEnviarCorreo,
          buttonLeerCondiciones, buttonRegistrar, checkBoxAcepta, editTextTextEmailAddress,
          editTextTextPassword, imageButtonCerrarUsuario, spinnerPais, textViewLogin);
    }
    // getResourceName turns the integer id into its package:type/entry name so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
