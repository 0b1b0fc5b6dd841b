// Stands in for MaterialShowcaseView (com.github.deano2390:MaterialShowcaseView 1.2/1.3): steps shown in turn.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Shows its steps one after another, each once the previous one is dismissed. With a single-use id the progress
 * is kept in SharedPreferences: a sequence that was left part-way resumes at the next step, and one whose last
 * step was dismissed has fired and never shows again.
 */
public class MaterialShowcaseSequence {

    private static final String PREFS = "material_showcase_sequences";
    private static final int FIRED = -1;

    private final Activity activity;
    private final Queue<MaterialShowcaseView> steps = new LinkedList<>();
    private String sequenceId;
    private int position;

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

    /** True once every step of this single-use sequence has been dismissed. */
    public boolean hasFired() {
        return sequenceId != null && status() == FIRED;
    }

    public void start() {
        if (sequenceId != null) {
            if (hasFired()) {
                return;
            }
            position = status();
            for (int i = 0; i < position && !steps.isEmpty(); i++) {
                steps.poll();
            }
        }
        showNext();
    }

    private void showNext() {
        MaterialShowcaseView next = steps.poll();
        if (next == null) {
            if (sequenceId != null) {
                setStatus(FIRED);
            }
            return;
        }
        next.addShowcaseListener(stepListener);
        next.show(activity);
    }

    private final IShowcaseListener stepListener = new IShowcaseListener() {
        @Override
        public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {
        }

        @Override
        public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {
            position++;
            if (sequenceId != null) {
                setStatus(position);
            }
            showNext();
        }
    };

    private SharedPreferences prefs() {
        return activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private int status() {
        return prefs().getInt(sequenceId, 0);
    }

    private void setStatus(int status) {
        prefs().edit().putInt(sequenceId, status).apply();
    }
}
