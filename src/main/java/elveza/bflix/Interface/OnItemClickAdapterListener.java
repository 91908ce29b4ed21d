/*
 * Callback that gives an adapter row's position and its BaseContentsItem.
 */
package elveza.bflix.Interface;

import elveza.bflix.JSONData.BaseContentsItem;

public interface OnItemClickAdapterListener {
    void OnItemClick(int position, BaseContentsItem item);
}
