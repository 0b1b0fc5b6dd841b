// Stands in for MaterialShowcaseView (com.github.deano2390:MaterialShowcaseView 1.2/1.3): steps shown in turn.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Shows its steps one after another, each once the one before it is dismissed. With a single-use id the
 * sequence shows once: starting it marks the id as fired, and a sequence under a fired id shows nothing.
 */
public class MaterialShowcaseSequence {

    private static final String PREFS = "material_showcase_sequences";

    private final Activity activity;
    private final Queue<MaterialShowcaseView> steps = new LinkedList<>();
    private String sequenceId;

    public MaterialShowcaseSequence(Activity activity) {
        this.activity = activity;
    }

    public MaterialShowcaseSequence(Activity activity, String sequenceId) {
        this(activity);
        singleUse(sequenceId);
    }

    public MaterialShowcaseSequence addSequenceItem(MaterialShowcaseView showcaseView) {
        steps.add(showcaseView);
        return this;
    }

    public MaterialShowcaseSequence singleUse(String sequenceId) {
        this.sequenceId = sequenceId;
        return this;
    }

    /** True once a sequence under this single-use id has been started. */
    public boolean hasFired() {
        return sequenceId != null && prefs().getBoolean(sequenceId, false);
    }

    public void start() {
        if (hasFired()) {
            return;
        }
        if (sequenceId != null) {
            prefs().edit().putBoolean(sequenceId, true).apply();
        }
        showNext();
    }

    private void showNext() {
        MaterialShowcaseView next = steps.poll();
        if (next == null) {
            return;
        }
        next.addShowcaseListener(new IShowcaseListener() {
            @Override
            public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {
            }

            @Override
            public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {
                showNext();
            }
        });
        next.show(activity);
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
