/*
 * Stand-in for PersistentSearch's SearchBox (com.quinny898.library.persistentsearch is not served),
 * in small working form: a bar with a menu/back button, a text field and (when enabled and the
 * device has a speech recogniser) a microphone button, above a list of the suggestions added with
 * addSearchable that contain the typed text.
 * The SearchListener hears: onSearchOpened/onSearchClosed when the box opens (openSearch, or a tap
 * on the field) or closes (the back button), onSearchTermChanged on every edit, onSearch when the
 * keyboard's search/enter key is pressed with text in the field, onResultClick when a suggestion is
 * tapped. The MenuListener hears the menu button while the box is closed.
 * Voice search hands over to the activity: the microphone starts the speech recogniser with
 * activity.startActivityForResult(..., VOICE_RECOGNITION_CODE); the activity passes the words it
 * gets back to populateEditText, which searches for them (onSearch).
 */
package com.quinny898.library.persistentsearch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchBox extends RelativeLayout {

    public static final int VOICE_RECOGNITION_CODE = 1234;

    private final List<SearchResult> searchables = new ArrayList<SearchResult>();
    private ArrayAdapter<SearchResult> resultsAdapter;
    private ImageButton menuButton;
    private EditText searchField;
    private ImageButton micButton;
    private ListView resultsList;
    private MenuListener menuListener;
    private SearchListener searchListener;
    private Activity voiceActivity;
    private boolean searchOpen;

    public SearchBox(Context context) {
        super(context);
        init(context);
    }

    public SearchBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LinearLayout bar = new LinearLayout(context);
        bar.setId(View.generateViewId());
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(Color.WHITE);

        menuButton = new ImageButton(context);
        menuButton.setImageResource(android.R.drawable.ic_menu_more);
        menuButton.setBackgroundColor(Color.TRANSPARENT);
        bar.addView(menuButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        searchField = new EditText(context);
        searchField.setSingleLine(true);
        searchField.setInputType(InputType.TYPE_CLASS_TEXT);
        searchField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchField.setBackgroundColor(Color.TRANSPARENT);
        bar.addView(searchField, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        micButton = new ImageButton(context);
        micButton.setImageResource(android.R.drawable.ic_btn_speak_now);
        micButton.setBackgroundColor(Color.TRANSPARENT);
        micButton.setVisibility(View.GONE);
        bar.addView(micButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        resultsList = new ListView(context);
        resultsList.setBackgroundColor(Color.WHITE);
        resultsList.setVisibility(View.GONE);
        LayoutParams listParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        listParams.addRule(RelativeLayout.BELOW, bar.getId());
        addView(resultsList, listParams);

        resultsAdapter = new ArrayAdapter<SearchResult>(context, android.R.layout.simple_list_item_1, new ArrayList<SearchResult>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setCompoundDrawablesWithIntrinsicBounds(getItem(position).icon, null, null, null);
                row.setCompoundDrawablePadding(24);
                return row;
            }
        };
        resultsList.setAdapter(resultsAdapter);

        menuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchOpen) {
                    closeSearch();
                } else if (menuListener != null) {
                    menuListener.onMenuClick();
                }
            }
        });
        micButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startVoiceRecognition();
            }
        });
        searchField.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !searchOpen) {
                    openSearch(false);
                }
            }
        });
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateResults();
                if (searchListener != null) {
                    searchListener.onSearchTermChanged(s.toString());
                }
            }
        });
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean enterKey = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN;
                if (actionId == EditorInfo.IME_ACTION_SEARCH || enterKey) {
                    search();
                    return true;
                }
                return false;
            }
        });
        resultsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (searchListener != null) {
                    searchListener.onResultClick(resultsAdapter.getItem(position));
                }
            }
        });
    }

    public void setMenuListener(MenuListener listener) {
        menuListener = listener;
    }

    public void setSearchListener(SearchListener listener) {
        searchListener = listener;
    }

    /** Shows the microphone, if the device can recognise speech; its results come back to this activity. */
    public void enableVoiceRecognition(Activity context) {
        voiceActivity = context;
        Intent recognise = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        boolean available = !context.getPackageManager().queryIntentActivities(recognise, 0).isEmpty();
        micButton.setVisibility(available ? View.VISIBLE : View.GONE);
    }

    private void startVoiceRecognition() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        voiceActivity.startActivityForResult(intent, VOICE_RECOGNITION_CODE);
    }

    /** Puts the recognised words in the text field, as if typed, and searches for them. */
    public void populateEditText(String match) {
        if (!searchOpen) {
            openSearch(false);
        }
        searchField.setText(match);
        searchField.setSelection(searchField.getText().length());
        search();
    }

    public void addSearchable(SearchResult searchable) {
        searchables.add(searchable);
        updateResults();
    }

    public void clearSearchable() {
        searchables.clear();
        updateResults();
    }

    public void openSearch(Boolean openKeyboard) {
        searchOpen = true;
        menuButton.setImageResource(android.R.drawable.ic_menu_revert);
        resultsList.setVisibility(View.VISIBLE);
        updateResults();
        searchField.requestFocus();
        if (openKeyboard) {
            InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(searchField, InputMethodManager.SHOW_IMPLICIT);
        }
        if (searchListener != null) {
            searchListener.onSearchOpened();
        }
    }

    private void closeSearch() {
        searchOpen = false;
        menuButton.setImageResource(android.R.drawable.ic_menu_more);
        resultsList.setVisibility(View.GONE);
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
        searchField.clearFocus();
        if (searchListener != null) {
            searchListener.onSearchClosed();
        }
    }

    private void search() {
        String text = searchField.getText().toString();
        if (text.trim().length() > 0 && searchListener != null) {
            searchListener.onSearch(text);
        }
    }

    private void updateResults() {
        String typed = searchField.getText().toString().trim().toLowerCase(Locale.getDefault());
        resultsAdapter.clear();
        for (SearchResult result : searchables) {
            if (result.title != null && result.title.toLowerCase(Locale.getDefault()).contains(typed)) {
                resultsAdapter.add(result);
            }
        }
    }

    public interface MenuListener {
        void onMenuClick();
    }

    public interface SearchListener {
        void onSearchOpened();

        void onSearchClosed();

        void onSearchTermChanged(String term);

        void onSearch(String result);

        void onResultClick(SearchResult result);
    }
}
