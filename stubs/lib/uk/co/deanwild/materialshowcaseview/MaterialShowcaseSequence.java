/*
 * Stand-in for MaterialShowcaseSequence (uk.co.deanwild.materialshowcaseview is not served), in
 * small working form: shows its hints one after the other (each after the config's delay, the next
 * one when the previous is dismissed). When the last hint is dismissed the sequence id is stored in
 * SharedPreferences, and a sequence with a stored id never shows again.
 */
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MaterialShowcaseSequence {

    private static final String PREFS_NAME = "material_showcase_sequences";

    private final Activity activity;
    private final String sequenceId;
    private final List<MaterialShowcaseView> items = new ArrayList<MaterialShowcaseView>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ShowcaseConfig config = new ShowcaseConfig();
    private int position;

    public MaterialShowcaseSequence(Activity activity, String sequenceID) {
        this.activity = activity;
        this.sequenceId = sequenceID;
    }

    public void setConfig(ShowcaseConfig config) {
        this.config = config;
    }

    public MaterialShowcaseSequence addSequenceItem(View targetView, String content, String dismissText) {
        return addSequenceItem(new MaterialShowcaseView.Builder(activity)
                .setTarget(targetView)
                .setContentText(content)
                .setDismissText(dismissText)
                .build());
    }

    public MaterialShowcaseSequence addSequenceItem(MaterialShowcaseView sequenceItem) {
        items.add(sequenceItem);
        return this;
    }

    public void start() {
        if (hasFired() || items.isEmpty()) {
            return;
        }
        position = 0;
        showNext();
    }

    private boolean hasFired() {
        return prefs().getBoolean(sequenceId, false);
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private void showNext() {
        if (position >= items.size()) {
            prefs().edit().putBoolean(sequenceId, true).apply();
            return;
        }
        final MaterialShowcaseView item = items.get(position++);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                item.show(new Runnable() {
                    @Override
                    public void run() {
                        showNext();
                    }
                });
            }
        }, config.getDelay());
    }
}
