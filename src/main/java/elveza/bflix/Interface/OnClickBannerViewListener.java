/*
 * Callback that receives the HouseAd data of a tapped banner item.
 */
package elveza.bflix.Interface;

import elveza.bflix.JSONData.Main;

public interface OnClickBannerViewListener {
    void onClickBanner(Main.MainBannerListItem.HouseAd houseAdData);
}
