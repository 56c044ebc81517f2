/*
 * Plain holder for one link row: texts, thumbnail URI, target URI and browser choice.
 */
package net.talveren.estante.android.satellite.main;

public class LinksData {

    public String title;
    public String summary;
    public String thumbnailUri;
    public String linkUri;
    public boolean useExternalBrowser;
}
