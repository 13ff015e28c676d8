/*
 * Shows ScoreCopy entries in a RecyclerView as section headers, for empty titles, or as rows with
 * a drag handle and an edit button. Drags start from the handle through touchHelper. Removals and
 * moves edit users in place and set the shared repertoiresChanged flag. From then on the edit
 * button only shows a toast. Before that, it looks up the repertoire for the tapped position and
 * opens GrabarActivity with its id and name.
 */
package app.repertoire

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.drabefen.tux.repertor.GrabarActivity
import com.drabefen.tux.repertor.R

class UserListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), SwipeActionCallback.SwipeListener {
    var touchHelper: ItemTouchHelper? = null
    /**
     * Setting a new list redraws all rows.
     */
    var users: MutableList<ScoreCopy>? = null
        set(usersList) {
            field = usersList
            notifyDataSetChanged()
        }

    private companion object {
        const val ITEM_VIEW_TYPE = 1
        const val HEADER_VIEW_TYPE = 2
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            // Unlike the score list, rows here get no background colour.
            ITEM_VIEW_TYPE -> with(holder as RepertoireViewHolder) {
                nameText.text = users!![position].title
                // touchHelper must be assigned before a handle is pressed; returning false leaves
                // the event unconsumed.
                this.reorderHandle.setOnTouchListener { view, event ->
                    if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                        touchHelper!!.startDrag(holder)
                    }
                    false
                }
                // The handler keeps this bind's adapter index, header rows included.
                val clickHandler: (View) -> Unit = createClickHandler(position)
                editButton.setOnClickListener { view ->
                    clickHandler(view)
                }
            }

            else -> with(holder as SectionHeaderViewHolder) {
                header.text = users!![position].fileUrl
            }
        }
    }

    fun createClickHandler(position: Int): (View) -> Unit {
        class RecordClickHandler(private val position: Int) : (View) -> Unit {
            override operator fun invoke(view: View) {
                // After any remove or move sets repertoiresChanged, a tap shows a toast instead of
                // opening GrabarActivity.
                if (repertoiresChanged) {
                    Toast.makeText(context as Context, pendingChangesMessage, Toast.LENGTH_SHORT).show()
                } else {
                    val intent =
                        Intent(context, GrabarActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    selectedPosition = this.position
                    // The adapter position is one ahead of the repertoires index, as if a single
                    // header sits at 0. For example, a tap on row 3 reads repertoires[2].
                    repertoireId = repertoires[selectedPosition - 1].id
                    repertoireName = repertoires[selectedPosition - 1].name
                    // Both the id and the name are passed to GrabarActivity as extras.
                    intent.putExtra("modificar", repertoireId)
                    intent.putExtra("nombrerepert", repertoireName)
                    ContextCompat.startActivity(context as Context, intent, null)
                }
            }
        }

        return RecordClickHandler(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ITEM_VIEW_TYPE -> RepertoireViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.layout_user_list_item,
                    parent, false
                )
            )

            // Entries without a title get the section header layout.
            HEADER_VIEW_TYPE -> SectionHeaderViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.layout_user_list_section_header,
                    parent, false
                )
            )

            else -> RepertoireViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.layout_user_list_item,
                    parent, false
                )
            )
        }
    }

    /**
     * The entry is dropped from users, and only that row is reported to the view.
     */
    override fun onItemRemoved(position: Int) {
        users!!.removeAt(position)
        notifyItemRemoved(position)
        repertoiresChanged = true
    }

    override fun onItemMoved(fromPosition: Int, toPosition: Int) {
        // A drop at 0 becomes 1, so the first slot cannot be taken. For example, moving 2 to 0
        // reinserts the entry at 1.
        val adjustedToPosition = if (toPosition == 0) 1 else toPosition
        // The entry is rebuilt through ScoreCopy's constructor before the old instance leaves the
        // list.
        val user = ScoreCopy(users!![fromPosition])
        users!!.removeAt(fromPosition)
        users!!.add(adjustedToPosition, user)
        notifyItemMoved(fromPosition, adjustedToPosition)
        repertoiresChanged = true
    }

    /**
     * Returns 0 while users is null, so nothing is drawn before a list is set.
     */
    override fun getItemCount(): Int {
        return users?.size ?: 0
    }

    // Entries without a title are shown as section headers.
    override fun getItemViewType(position: Int): Int {
        return if (TextUtils.isEmpty(users!![position].title)) HEADER_VIEW_TYPE else ITEM_VIEW_TYPE
    }
}
