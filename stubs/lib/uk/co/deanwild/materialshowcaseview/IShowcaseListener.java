// Stands in for MaterialShowcaseView (com.github.deano2390:MaterialShowcaseView 1.2/1.3): showcase step events.
package uk.co.deanwild.materialshowcaseview;

public interface IShowcaseListener {
    void onShowcaseDisplayed(MaterialShowcaseView showcaseView);

    void onShowcaseDismissed(MaterialShowcaseView showcaseView);
}
