/*
 * Inflates the activity_compartir layout and binds its ConstraintLayout root to ten typed child
 * views: an AdView, a Button, an EditText, five ImageButtons, a RecyclerView and a TextView.
 * Callers either use inflate or call bind on a view that is already inflated. Both paths reach
 * bind, which checks every id and throws naming the first missing one, so each field of a returned
 * binding is non-null.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.drabefen.tux.repertor.R;
import com.google.android.gms.ads.AdView;

public final class CompartirBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field is set once in the constructor and is final, so the references stay fixed
   * for as long as the binding is held.
   */
  @NonNull
  public final AdView adView;

  @NonNull
  public final Button addFriendButton;

  @NonNull
  public final EditText emailEditText;

  @NonNull
  public final ImageButton deleteUserButton;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final ImageButton shareButton;

  @NonNull
  public final ImageButton unselectUsersButton;

  @NonNull
  public final ImageButton selectUsersButton;

  @NonNull
  public final RecyclerView friendsRecyclerView;

  @NonNull
  public final TextView repertoireTextView;

  private CompartirBinding(@NonNull ConstraintLayout rootView, @NonNull AdView adView,
      @NonNull Button addFriendButton, @NonNull EditText emailEditText,
      @NonNull ImageButton deleteUserButton, @NonNull ImageButton closeButton,
      @NonNull ImageButton shareButton, @NonNull ImageButton unselectUsersButton,
      @NonNull ImageButton selectUsersButton, @NonNull RecyclerView friendsRecyclerView,
      @NonNull TextView repertoireTextView) {
    this.rootView = rootView;
    this.adView = adView;
    this.addFriendButton = addFriendButton;
    this.emailEditText = emailEditText;
    this.deleteUserButton = deleteUserButton;
    this.closeButton = closeButton;
    this.shareButton = shareButton;
    this.unselectUsersButton = unselectUsersButton;
    this.selectUsersButton = selectUsersButton;
    this.friendsRecyclerView = friendsRecyclerView;
    this.repertoireTextView = repertoireTextView;
  }

  /**
   * Returns the inflated root, the view from which every field was resolved.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CompartirBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CompartirBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching, so the returned view is the layout root rather
    // than parent. It is added to parent only when attachToParent is true, and in that case parent
    // must not be null.
    View root = inflater.inflate(R.layout.activity_compartir, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CompartirBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is then reported.
    int id;
    // Here the root is cast to ConstraintLayout only in the constructor call, after all ten
    // lookups succeed. A wrong root type therefore shows up as ClassCastException instead of as a
    // missing-view error.
    missingId: {
      id = R.id.adViewCompartir;
      // findChildViewById searches below rootView, not rootView itself, so an id set on the root
      // would not count as found.
      AdView adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.agregarAmigo;
      Button addFriendButton = ViewBindings.findChildViewById(rootView, id);
      if (addFriendButton == null) {
        break missingId;
      }

      id = R.id.editTextTextEmailAmigo;
      EditText emailEditText = ViewBindings.findChildViewById(rootView, id);
      if (emailEditText == null) {
        break missingId;
      }

      id = R.id.imageBorrarUsuario;
      ImageButton deleteUserButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteUserButton == null) {
        break missingId;
      }

      id = R.id.imageButtonCerrarCompartir;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.imageButtonCompartirRepertorio;
      ImageButton shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = R.id.imageButtonDesmarcarUsuarios;
      ImageButton unselectUsersButton = ViewBindings.findChildViewById(rootView, id);
      if (unselectUsersButton == null) {
        break missingId;
      }

      id = R.id.imageButtonMarcarUsuarios;
      ImageButton selectUsersButton = ViewBindings.findChildViewById(rootView, id);
      if (selectUsersButton == null) {
        break missingId;
      }

      id = R.id.recyclerviewAmigos;
      RecyclerView friendsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (friendsRecyclerView == null) {
        break missingId;
      }

      id = R.id.textViewRepertorio;
      TextView repertoireTextView = ViewBindings.findChildViewById(rootView, id);
      if (repertoireTextView == null) {
        break missingId;
      }

      // Reached only when all ten lookups return non-null. Arguments are positional and five share
      // the ImageButton type, so a swapped order would still compile while binding the wrong
      // views.
      return new CompartirBinding((ConstraintLayout) rootView, adView, addFriendButton, emailEditText,
          deleteUserButton, closeButton, shareButton, unselectUsersButton, selectUsersButton,
          friendsRecyclerView, repertoireTextView);
    }
    // Only the first missing id is named. getResourceName renders it as package:type/entry, for
    // instance the entry agregarAmigo when that button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
