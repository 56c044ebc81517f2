/*
 * Keeps at most one selected position; -1 means nothing is selected.
 */
package net.talveren.estante.android.satellite.util.selector;

/**
 * 単一選択を保持するクラス。-1は未選択。
 */
public class SingleSelector {

    private int mSelected = -1;

    /**
     * 選択状態を設定します。
     *
     * @param position 位置
     * @param selected trueなら選択、falseならその位置が選択中のとき解除
     */
    public void setSelected(int position, boolean selected) {
        if (selected) {
            // Selecting replaces any earlier position, so only one position is ever held.
            mSelected = position;
        } else if (mSelected == position) {
            mSelected = -1;
        }
    }

    /**
     * @return 選択中の位置。未選択なら-1
     */
    public int getSelected() {
        return mSelected;
    }
}
