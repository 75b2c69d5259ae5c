/*
 * Stand-in for MaterialShowcaseView's ShowcaseConfig (uk.co.deanwild.materialshowcaseview is not
 * served): settings a MaterialShowcaseSequence applies to its hints; the app sets the delay before
 * each hint appears.
 */
package uk.co.deanwild.materialshowcaseview;

public class ShowcaseConfig {

    private long delay;

    public ShowcaseConfig() {
    }

    public void setDelay(long delayMillis) {
        delay = delayMillis;
    }

    long getDelay() {
        return delay;
    }
}
