package net.talveren.estante.android.satellite.point;

/**
 * Holder of the entries of the "ways to obtain points" list that PointFragment builds.
 */
public class ObtainablePointAdapter {

    /**
     * One way to obtain points: 1 purchase on Jump+, 2 earn points, 3 video ads, 4 how to earn.
     */
    public static class ObtainablePointInfo {
        public String title;
        /**
         * One of the values 1 to 4 in the comment above.
         */
        public int type;
        public boolean available;
    }
}
