/*
 * Edits one field of a notice, chosen by the "updateField" intent extra: for "Tags" it shows a
 * grid of every known tag and a grid of the notice's own tags, and for "Participation" it shows a
 * single checkbox. allTags holds every tag in the grid and userTags the tags chosen for the
 * notice. showTags, toggleTag and the typed-tag listener keep the two lists in step. The update
 * button runs validateInput and then submitUpdate, which packs the request into params and hands
 * it to the view model. observeResult waits for the reply and, on success, reopens the notice
 * detail screen with the notice.
 */
package np.com.harati.tendernotice.ui.edittags;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import app.tender.client.core.adapter.AddedTagsAdapter;
import app.ui.adapter.TagAdapter;
import app.model.TagItem;
import app.base.BaseViewModelActivity;
import app.prefs.PrefsStore;
import app.ui.toast.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import np.com.harati.tendernotice.R;
import np.com.harati.tendernotice.helper.SpacingItemDecoration;
import np.com.harati.tendernotice.ui.homepage.notice.Notice;
import np.com.harati.tendernotice.ui.noticedetail.NoticeDetailActivity;

public class EditTagsActivity extends BaseViewModelActivity<EditTagsViewModel> {
    private RecyclerView selectedTagsView, addedTagsView;
    private AddedTagsAdapter addedTagsAdapter;
    private TagAdapter selectedTagsAdapter;
    private AutoCompleteTextView tagNameEdit;
    private TextInputLayout tagWrapper, noteWrapper;
    /**
     * Every tag shown in the added-tags grid; the position passed to toggleTag indexes this list.
     */
    private ArrayList<TagItem> allTags = new ArrayList<>();
    /**
     * Tags the notice will carry. Entries start selected and are shown by selectedTagsAdapter, so
     * each change here must be followed by notifyDataSetChanged.
     */
    private ArrayList<TagItem> userTags = new ArrayList<>();
    /**
     * Snapshot of the notice's tags at load time, which submitUpdate compares unselected entries
     * against.
     */
    private ArrayList<TagItem> originalTags = new ArrayList<>();
    private PrefsStore session;
    private TextView tagInfoView;
    /**
     * Which field is being edited; onCreate, submitUpdate and validateInput each branch on its
     * value.
     */
    private String updateField = "";
    private Notice notice;
    /**
     * Request fields filled by submitUpdate; the same map is reused on every press of the button.
     */
    private Map<String, String> params;
    private CheckBox participationCheck;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_tags);
        params = new HashMap();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(view -> {
            onBackPressed();
        });
        session = new PrefsStore(EditTagsActivity.this, false);
        LinearLayout editBodyContent = findViewById(R.id.edit_content);
        Intent intent = getIntent();
        Button updateBtn = findViewById(R.id.updateBtn);
        updateBtn.setOnClickListener(view -> {
            if (validateInput()) {
                submitUpdate();
            }
        });
        // Both branches read extras without checks, so a caller must pass "updateField" and
        // "notice", and also "allTags" when editing tags.
        if (intent != null) {
            updateField = intent.getStringExtra("updateField");
            notice = (Notice) intent.getSerializableExtra("notice");
            if (updateField.equals("Tags")) {
                setTitle("Enter Your  Tags");
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.activity_edit_notice_tag, editBodyContent, false);
                editBodyContent.addView(view);
                tagInfoView = view.findViewById(R.id.tagInfos);
                addedTagsView = view.findViewById(R.id.addedTagView);
                addedTagsView.setHasFixedSize(true);
                addedTagsView.addItemDecoration(new SpacingItemDecoration(10));
                addedTagsView.setLayoutManager(new GridLayoutManager(this, 2));
                selectedTagsView = view.findViewById(R.id.selectedTags);
                selectedTagsView.setHasFixedSize(true);
                selectedTagsView.setLayoutManager(new GridLayoutManager(this, 3));
                selectedTagsView.addItemDecoration(new SpacingItemDecoration(10));
                tagWrapper = view.findViewById(R.id.editTextTagWrapper);
                tagNameEdit = view.findViewById(R.id.tagNameEdit);
                userTags = new ArrayList<>();
                allTags = new ArrayList<>();
                originalTags = new ArrayList<>();
                // The regex also strips whitespace around each comma, so "road, bridge ,water"
                // yields road, bridge and water. Every known tag starts unselected, and showTags
                // later selects those the notice already has.
                List<String> allNoticeTags = Arrays.asList(intent.getStringExtra("allTags").split("\\s*,\\s*"));
                for (String allNoticeTag : allNoticeTags) {
                    allTags.add(new TagItem(allNoticeTag, false));
                }
                Log.i("tagList", "" + allTags);
                if (allNoticeTags.size() > 0) {
                    ArrayAdapter adapter = new ArrayAdapter(this, R.layout.support_simple_spinner_dropdown_item, allNoticeTags);
                    tagNameEdit.setAdapter(adapter);
                }
                Log.i("noticeTags", "" + notice.getUserTag());
                // Notice tags are split on bare commas and then trimmed one by one, so "
                // road,water" gives road and water, each marked selected.
                if (notice.getUserTag().length() > 0) {
                    String[] tags = notice.getUserTag().split(",");
                    for (String tag : tags) {
                        userTags.add(new TagItem(tag.trim(), true));
                    }
                    // A copy: later additions to and removals from userTags leave it unchanged.
                    originalTags = new ArrayList<>(userTags);
                }
                Log.i("noticeTags", "" + userTags);
                Log.i("allnoticeTags", "" + allNoticeTags);
                // showTags does not touch selectedTagsAdapter, which is only created further down,
                // so calling it here is allowed.
                showTags(allTags);
                tagNameEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                        // A typed comma ends a tag, and the text with its commas removed becomes
                        // the name, so typing "bridge," proposes bridge.
                        if (charSequence.toString().contains(",")) {
                            // Both selection states are checked, so a name already in the grid is
                            // rejected whether or not it is currently selected.
                            if (allTags.contains(new TagItem(charSequence.toString().replace(",", ""), false))) {
                                ToastUtil.showToast("Tag Already Used", EditTagsActivity.this);
                                tagNameEdit.setText("");
                            } else if (allTags.contains(new TagItem(charSequence.toString().replace(",", ""), true))) {
                                ToastUtil.showToast("Tag Already Used", EditTagsActivity.this);
                                tagNameEdit.setText("");
                            } else {
                                // A new name joins the grid unselected and userTags selected.
                                // showTags then matches it by name, selects it in the grid and
                                // clears the input. That clearing calls onTextChanged again, but
                                // the empty text has no comma, so nothing repeats.
                                allTags.add(new TagItem(charSequence.toString().replace(",", ""), false));
                                Log.i("tagList", "" + allTags);
                                userTags.add(new TagItem(charSequence.toString().replace(",", ""), true));
                                Log.i("userTagList", "" + userTags);
                                selectedTagsAdapter.notifyDataSetChanged();
                                tagInfoView.setVisibility(View.VISIBLE);
                                showTags(allTags);
                            }
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
            }
            if (updateField.equals("Participation")) {
                setTitle("Notice Participation");
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.activity_edit_notice_participate, null);
                editBodyContent.addView(view);
                participationCheck = findViewById(R.id.checkBox);
                // The box starts checked only when the notice is already marked as participated.
                if (notice.isParticipated()) {
                    participationCheck.setChecked(true);
                }
            }
            // The selected-tag views only exist in the tag layout
            if (userTags != null && updateField.equals("Tags")) {
                // The info label stays visible only while there is at least one user tag.
                // toggleTag and a typed tag keep it in step after that.
                if (userTags.size() == 0) {
                    tagInfoView.setVisibility(View.GONE);
                }
                // The adapter is given the userTags list itself, which is why later changes need
                // only notifyDataSetChanged.
                selectedTagsAdapter = new TagAdapter(userTags);
                selectedTagsView.setAdapter(selectedTagsAdapter);
                selectedTagsView.setVisibility(View.VISIBLE);
            }
        }
        // Registered for every field, after the views are built, so a reply always has an observer
        // on this screen.
        observeResult();
    }

    private void observeResult() {
        viewModel.getResult().observe(this, statResult -> {
            // A success title sends the notice back to the detail screen with the reply message as
            // "editStat". CLEAR_TOP closes any activities above an existing detail screen in the
            // task.
            if (statResult.first.equals(getString(R.string.status_success))) {
                Intent intent = new Intent(EditTagsActivity.this, NoticeDetailActivity.class);
                intent.putExtra("NoticeDetails", notice);
                intent.putExtra("NoticeId", notice.getId());
                intent.putExtra("editStat", statResult.second);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
            // The reply message is shown as a toast on success and on failure alike.
            ToastUtil.showToast(statResult.second, EditTagsActivity.this);
        });
    }

    /**
     * Marks each entry of tags as selected when a user tag has exactly the same name, with no
     * trimming or case folding, and then rebuilds the grid adapter over the same list. Entries
     * that are already selected are left as they are.
     */
    private void showTags(ArrayList<TagItem> tags) {
        tagNameEdit.setText("");
        Log.i("userTagList", "" + userTags);
        if (userTags.size() > 0) {
            for (int i = 0; i < tags.size(); i++) {
                TagItem tagItem = tags.get(i);
                Log.i("tag", " " + tagItem);
                for (int j = 0; j < userTags.size(); j++) {
                    if (tagItem.getTagName().equals(userTags.get(j).getTagName())) {
                        if (tagItem.getSelected()) {
                            Log.i("tagItem", "Tag contained in user List");
                            Log.i("tagItem", "" + tagItem.getSelected());
                            Toast.makeText(EditTagsActivity.this, "Tag contained in user List", Toast.LENGTH_SHORT).show();
                        } else {
                            tagItem.setSelected(true);
                            Toast.makeText(EditTagsActivity.this, "Selected", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                Log.i("tagItem1", "" + tags.get(i).getSelected());
            }
        }
        // A fresh adapter is made on each call, and the field is reassigned so that toggleTag
        // notifies the adapter that is currently attached.
        addedTagsAdapter = new AddedTagsAdapter(tags);
        addedTagsView.setAdapter(addedTagsAdapter);
    }

    private void submitUpdate() {
        params.put("noticeId", notice.getId());
        params.put("updateField", updateField);
        params.put("parentTask", "AndroidApp");
        params.put("childTask", "updateNoticeDetails");
        params.put("userCode", session.getUserCode());
        params.put("authenticationCode", session.getAuthenticationCode());
        // The TreeSet sorts the names and drops repeats, so selected water and road are sent as
        // "road,water".
        if (updateField.equals("Tags")) {
            Set<String> tagSet = new TreeSet<>();
            for (int i = 0; i < userTags.size(); i++) {
                // Every selected entry is sent, whether or not the notice had it before.
                if (userTags.get(i).getSelected()) {
                    tagSet.add(userTags.get(i).getTagName());
                } else {
                    // An unselected entry is added as soon as one original tag is not equal to it.
                    // When there are no original tags, it is left out.
                    for (int j = 0; j < originalTags.size(); j++) {
                        if (userTags.get(i).equals(originalTags.get(j))) {
                            Log.i("containTagDuplicate", "" + userTags.get(i));
                        } else {
                            if (userTags.get(i).getSelected()) {
                                Log.i("containTagDuplicate", "" + userTags.get(i));
                            }
                            tagSet.add(userTags.get(i).getTagName());
                        }

                    }
                }
            }
            Log.i("tagToUpdate", "" + tagSet);
            String tagToUpdate = "";
            // Joins the names with commas and no spaces, trimming each one.
            for (String s : tagSet) {
                tagToUpdate += tagToUpdate.equals("") ? s.trim() : "," + s.trim();
            }
            // Text still in the input box that was not ended by a comma is appended unless a
            // matching unselected tag is already known. It bypasses the set, so it lands at the
            // end and is not sorted or deduplicated.
            if (tagWrapper.getEditText().getText().toString().length() > 0) {
                String userTag = tagWrapper.getEditText().getText().toString();
                if (allTags.contains(new TagItem(userTag, false))) {
                    tagNameEdit.setText("");
                } else {
                    tagToUpdate += tagToUpdate.equals("") ? userTag.trim() : "," + userTag.trim();
                }
            }
            Log.i("tagsss", "" + tagToUpdate);
            params.put("tags", tagToUpdate);
        }
        if (updateField.equals("Participation")) {
            // Participation is sent as YES or NO according to the checkbox.
            if (participationCheck.isChecked()) {
                params.put("participation", "YES");
            } else {
                params.put("participation", "NO");
            }
        }
        // The reply comes back through observeResult.
        viewModel.submitTags(params);
    }

    /**
     * Flips the selection of the entry at position in allTags, mirrors the change in userTags and
     * returns the new state of that entry. position must be a valid index into allTags, and
     * userTags is searched by the name of tagItem.
     */
    public Boolean toggleTag(int position, TagItem tagItem) {
        Boolean isSelected = tagItem.getSelected();
        if (isSelected) {
            Log.i("isSelected", "" + isSelected);
            TagItem tag = null;
            // The last user tag with a matching name is removed. If none matches, nothing changes
            // and the grid entry stays selected.
            for (TagItem userTag : userTags) {
                if (userTag.getTagName().equals(tagItem.getTagName())) {
                    tag = userTag;
                }
            }
            if (tag != null) {
                userTags.remove(tag);
                this.selectedTagsAdapter.notifyDataSetChanged();
                Toast.makeText(this, "Remove user tag", Toast.LENGTH_SHORT).show();
                allTags.get(position).setSelected(false);
            }
        } else {
            Log.i("isSelected", "" + isSelected);
            String matchedName = "";
            for (TagItem userTag : userTags) {
                if (userTag.getTagName().equals(tagItem.getTagName())) {
                    matchedName = userTag.getTagName();
                }
            }
            // The tag is added only when no user tag already has its name, so a name is never
            // listed twice.
            if (matchedName.isEmpty()) {
                allTags.get(position).setSelected(true);
                // tagItem itself is added, not a copy.
                userTags.add(tagItem);
                this.selectedTagsAdapter.notifyDataSetChanged();
            }
        }
        // Both grids are refreshed, and the info label shows only while userTags has entries.
        addedTagsAdapter.notifyDataSetChanged();
        if (userTags.size() > 0) {
            tagInfoView.setVisibility(View.VISIBLE);
        } else {
            tagInfoView.setVisibility(View.GONE);
        }
        return allTags.get(position).getSelected();
    }

    /**
     * Only the "Note" field is checked. An empty note sets an error and blocks the update, while a
     * filled note clears the error. Every other field passes.
     */
    private boolean validateInput() {
        if (updateField.equals("Note")) {
            if (noteWrapper.getEditText().getText().toString().isEmpty()) {
                noteWrapper.setError("Please enter data");
                return false;
            } else {
                noteWrapper.setErrorEnabled(false);
            }
        }
        return true;
    }
}
