/*
 * Lets the user pick hobbies from a multiple-choice list and returns the choice to the caller. The
 * activity reads previously chosen ids from its intent, wires a back button and a done button, and
 * looks up the embedded fragment that does the work. The fragment loads the hobby list from one of
 * two places: a one-day SharedPreferences cache kept by the activity, or the user service. It then
 * ticks the rows whose ids were passed in and keeps the done button's count in step with the list.
 * Pressing done sends the checked ids to the service on an executor and, on success, finishes with
 * the ids and names as the result.
 */
package com.garteto.camera.component.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.telroto.cloudcamera.china.R;
import com.sysalin.core.SysaLinManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garteto.camera.component.BaseActivity;
import com.garteto.camera.component.BaseFragment;
import com.garteto.camera.domain.Hobby;
import com.garteto.camera.service.BindCallback;
import com.garteto.camera.service.UserService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HobbyListActivity extends BaseActivity {

    private Button backButton;
    private Button doneButton;

    private HobbyListFragment hobbyListFragment;
    private ArrayList<String> hobbyIds = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extra replaces the initial empty list and is null if the caller omitted it.
        // restoreCheckedState treats null and empty alike and checks nothing.
        hobbyIds = getIntent().getStringArrayListExtra("hobby_ids");
        setContentView(R.layout.activity_hobby_list);

        this.setStatusBarColor(getResources().getColor(R.color.actionbar));

        backButton = (Button) findViewById(R.id.backBtn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        doneButton = (Button) findViewById(R.id.doneBtn);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // submitHobbies is private to the nested fragment but callable here because nested
                // classes share access. The fragment reference is assigned at the end of onCreate,
                // before any click can arrive.
                hobbyListFragment.submitHobbies();
            }
        });

        // The fragment is declared in the layout, so it already exists once setContentView returns
        // and can be found by id.
        FragmentManager fragmentManager = getSupportFragmentManager();
        hobbyListFragment = (HobbyListFragment) fragmentManager
                .findFragmentById(R.id.hobby_list_fragment);
    }

    /**
     * Shows the selection count on the done button and disables the button when nothing is chosen.
     * For example, 3 gives the label followed by "(3)" and enables the button, while 0 or less
     * gives the bare label and disables it.
     */
    private void updateDoneButton(int count) {
        if (count <= 0) {
            doneButton.setText(getString(R.string.common_sure));
            doneButton.setEnabled(false);
        } else {
            doneButton.setText(getString(R.string.common_sure) + "(" + count + ")");
            doneButton.setEnabled(true);
        }
    }

    /**
     * Stores the list as Gson JSON together with the current time, which isCacheExpired compares
     * against. commit writes synchronously, so the data is persisted when this returns. Whatever
     * the service returned is stored, so an empty result also refreshes the timestamp and is
     * served from the cache until it expires.
     */
    public void cacheHobbies(List<Hobby> hobbies) {
        Gson gson = new Gson();
        SharedPreferences prefs = getSharedPreferences("hobby_list_prefs",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        long now = System.currentTimeMillis();
        editor.putLong("hobby_update_time", now);
        editor.putString("hobby_list", gson.toJson(hobbies));
        editor.commit();
    }

    /**
     * Returns the cached list, or null when nothing has been stored. The TypeToken supplies the
     * generic List<Hobby> type, which Gson cannot get from a raw class.
     */
    private List<Hobby> loadCachedHobbies() {
        Gson gson = new Gson();
        SharedPreferences prefs = getSharedPreferences("hobby_list_prefs",
                Context.MODE_PRIVATE);
        String json = prefs.getString("hobby_list", null);
        if (!TextUtils.isEmpty(json)) {
            java.lang.reflect.Type type = new TypeToken<List<Hobby>>() {
            }.getType();
            return (List<Hobby>) gson.fromJson(json, type);
        }
        return null;
    }

    // The cached hobby list is considered stale after one day
    private boolean isCacheExpired() {
        SharedPreferences prefs = getSharedPreferences("hobby_list_prefs",
                Context.MODE_PRIVATE);
        // With no stored time, the default of 0 makes the age equal to the whole current epoch
        // time, so a first launch always counts as expired and goes to the network.
        long updateTime = prefs.getLong("hobby_update_time", 0);

        long now = System.currentTimeMillis();
        // This is 86,400,000 ms. For example, a cache written 25 hours ago has an age of
        // 90,000,000 ms, which exceeds this and triggers a refetch.
        long cacheExpiredMills = 24 * 60 * 60 * 1000;
        return (now - updateTime) > cacheExpiredMills;
    }

    /**
     * Keeps the row's CheckedTextView in the row's tag so that recycled rows skip findViewById.
     */
    private static class ViewHolder {
        CheckedTextView checkedTextView;
    }

    /**
     * Renders the fragment's hobby list. It shares the same list object with the fragment, so rows
     * added there appear after notifyDataSetChanged.
     */
    private static class HobbyAdapter extends BaseAdapter {

        private HobbyListActivity activity;

        private List<Hobby> hobbies;

        public HobbyAdapter(Context context, List<Hobby> hobbies) {
            // The context must be a HobbyListActivity, or this cast throws ClassCastException. The
            // activity is needed to reach the fragment's checked state.
            this.activity = (HobbyListActivity) context;
            this.hobbies = hobbies;
        }

        @Override
        public int getCount() {
            return hobbies.size();
        }

        @Override
        public Object getItem(int position) {
            return getHobby(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public Hobby getHobby(int position) {
            return hobbies.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A null convertView means no recycled row is available, so a new row is inflated and
            // its holder attached. Otherwise the holder stored in the tag is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.adapter_hobby_list_item, null);
                holder.checkedTextView = (CheckedTextView) convertView
                        .findViewById(R.id.checked_textView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Hobby hobby = hobbies.get(position);
            holder.checkedTextView.setText(hobby.getName());
            // The check mark is read back from the ListView's own choice state, so each row
            // follows the selection the ListView tracks and not anything stored on Hobby.
            holder.checkedTextView.setChecked(activity.hobbyListFragment.isItemChecked(position));
            return convertView;
        }

    }

    /**
     * Owns the list, its loading and the submission. The activity holds a reference to this
     * fragment, and the fragment holds one back to the activity while attached.
     */
    public static class HobbyListFragment extends BaseFragment {

        private HobbyListActivity activity;

        private ListView listView;
        private HobbyAdapter adapter;
        private ProgressBar progressBar;

        /**
         * Backing list shared with the adapter. It is only ever appended to, and it must be filled
         * before restoreCheckedState maps ids to positions.
         */
        private List<Hobby> hobbies = new ArrayList<Hobby>();

        private UserService userService;

        /**
         * The user service is looked up once, at construction, by its string key and cast to
         * UserService.
         */
        public HobbyListFragment() {
            userService = (UserService) SysaLinManager.getInstance().getService(
                    "CAMERA_USER_SERVICE");
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            // The activity reference is set here and cleared in onDetach. The asynchronous
            // callbacks test isAdded before using it.
            this.activity = (HobbyListActivity) getActivity();
        }

        @Override
        public void onDetach() {
            super.onDetach();
            this.activity = null;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_hobby_list, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            listView = (ListView) view.findViewById(R.id.list_view);
            progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

            adapter = new HobbyAdapter(getActivity(), hobbies);
            // Multiple-choice mode makes the ListView itself track checked positions.
            // getCheckedHobbies, isItemChecked and restoreCheckedState all rely on this.
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // In multiple-choice mode the ListView toggles the tapped row before calling
                    // this listener, so the count already includes the tap. The adapter refresh
                    // then redraws the check marks.
                    int checkedCount = listView.getCheckedItemCount();
                    activity.updateDoneButton(checkedCount);
                    adapter.notifyDataSetChanged();
                }
            });

        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Loading starts here because by this point onAttach has set activity and
            // onViewCreated has created progressBar, listView and adapter, all of which
            // loadHobbies uses.
            loadHobbies();
        }

        private void loadHobbies() {
            progressBar.setVisibility(View.VISIBLE);
            // An expired or missing cache goes to the service. Otherwise the cached list is read
            // synchronously on the current thread.
            if (activity.isCacheExpired()) {
                userService.getHobbyList(new UserService.UserLoadCallback<List<Hobby>>() {

                    @Override
                    public void onSuccess(final List<Hobby> loadedHobbies) {
                        // The fragment may have been removed while the request ran. Returning
                        // early keeps the callback from using getActivity or the activity field
                        // after detach.
                        if (!isAdded()) {
                            return;
                        }

                        activity.cacheHobbies(loadedHobbies);
                        // UI changes are posted to the UI thread, whichever thread delivered the
                        // callback.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);

                                // A null or empty result leaves the list empty with nothing
                                // checked, but the progress bar is still hidden first.
                                if (loadedHobbies == null || loadedHobbies.size() == 0)
                                    return;

                                hobbies.addAll(loadedHobbies);
                                // Restoring must come after addAll, since ids are matched against
                                // the positions of the rows just added.
                                restoreCheckedState(activity.hobbyIds);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        if (!isAdded()) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                                Toast.makeText(getActivity(), R.string.together_get_data_failed,
                                        Toast.LENGTH_SHORT).show();
                            }
                        });

                    }

                });
            } else {
                progressBar.setVisibility(View.GONE);
                // A cache that is fresh but holds null or an empty list returns early, with no
                // rows shown.
                List<Hobby> hobbyList = activity.loadCachedHobbies();
                if (hobbyList == null || hobbyList.size() == 0)
                    return;
                hobbies.addAll(hobbyList);
                restoreCheckedState(activity.hobbyIds);
                adapter.notifyDataSetChanged();
            }
        }

        /**
         * Shows progress, collects the checked hobbies, and sends their ids to the server on the
         * executor. On success it returns ids and names as parallel lists in the same order.
         */
        private void submitHobbies() {
            // The checked rows are read on the calling thread before the work moves to the
            // executor. They are captured in the final ids and names lists.
            progressBar.setVisibility(View.VISIBLE);
            final ArrayList<String> ids = new ArrayList<String>();
            final ArrayList<String> names = new ArrayList<String>();
            List<Hobby> checkedHobbies = getCheckedHobbies();
            for (Hobby hobby : checkedHobbies) {
                ids.add(hobby.getId());
                names.add(hobby.getName());
            }
            SysaLinManager.getInstance().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // setHobbies receives only the ids. The names are kept locally for the result
                    // intent.
                    userService.setHobbies(ids, new BindCallback() {
                        @Override
                        public void onSuccess() {
                            if (!isAdded()) {
                                return;
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.GONE);

                                    Intent data = new Intent();
                                    data.putStringArrayListExtra("hobby_names", names);
                                    // hobby_ids is the same key onCreate reads, so a caller can
                                    // pass this result back to preselect the same rows next time.
                                    data.putStringArrayListExtra("hobby_ids", ids);
                                    getActivity().setResult(RESULT_OK, data);
                                    getActivity().finish();
                                }
                            });

                        }

                        @Override
                        public void onError(Throwable e) {
                            if (!isAdded()) {
                                return;
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // On failure the screen stays open with the user's choice
                                    // intact, so the user can press done again.
                                    progressBar.setVisibility(View.GONE);
                                    Toast.makeText(getActivity(), R.string.user_info_set_failed,
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                }
            });
        }

        public List<Hobby> getCheckedHobbies() {
            List<Hobby> checkedItems = new ArrayList<Hobby>();
            // The array can keep positions that were checked and later unchecked, holding false
            // for them, hence the value test. Keys come out in ascending order, so the result
            // follows list order. For example, after checking rows 0 and 2 and then unchecking 2,
            // only hobbies.get(0) is returned.
            SparseBooleanArray positions = listView.getCheckedItemPositions();
            if (positions != null) {
                for (int i = 0; i < positions.size(); i++) {
                    int key = positions.keyAt(i);
                    if (positions.get(key)) {
                        checkedItems.add(hobbies.get(key));
                    }
                }
            }
            return checkedItems;
        }

        public void restoreCheckedState(ArrayList<String> hobbyIds) {
            // Null or empty ids leave both the list and the done button unchanged.
            if (hobbyIds == null || hobbyIds.size() == 0) {
                return;
            }
            // The button count is taken from the number of incoming ids.
            activity.updateDoneButton(hobbyIds.size());
            // Maps each hobby id to its row. If an id occurs twice, the later row wins because put
            // overwrites.
            Map<String, Integer> position = new HashMap<String, Integer>();
            for (int i = 0; i < hobbies.size(); i++) {
                position.put(hobbies.get(i).getId(), i);
            }

            if (hobbyIds != null && hobbyIds.size() != 0) {
                for (int i = 0; i < hobbyIds.size(); i++) {
                    String hobbyId = hobbyIds.get(i);
                    Integer hobbyPosition = position.get(hobbyId);
                    // Ids missing from the loaded list are skipped. For example, with rows a, b, c
                    // and ids [c, x], only row 2 is checked.
                    if (hobbyPosition != null) {
                        listView.setItemChecked(hobbyPosition, true);
                    }
                }
            }
        }

        public boolean isItemChecked(int position) {
            return listView.isItemChecked(position);
        }

    }
}
