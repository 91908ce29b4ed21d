package elveza.bflix.Network;

import android.content.Context;

import quarifen.utility.network.NetworkUtils;

import retrofit2.Call;
import retrofit2.Callback;

import elveza.bflix.Common.CommonFilterAdult;
import elveza.bflix.Common.CommonParamValue;
import elveza.bflix.Common.CommonUserData;

public class RetrofitWorker
{
    // Contents List - Filter
    public static void retrofitWorkerContentsList (Context context, Call<String> call, String _menuId, String _subMenu, String _nextKey, String _order, String _recommend, String _managePageNo, Callback<String> callback)
    {
        RetrofitManager retrofitManager = new RetrofitManager();
        RetrofitService retrofitService = retrofitManager.getBFlixRetrofitService("api");

        String _filter = CommonFilterAdult.getFilterAdultContentsValue(context);
        String _p = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack + CommonUserData.SERVICE_TYPE + _menuId + _subMenu + _nextKey + CommonParamValue.sLimit + _order + _filter + _recommend + _managePageNo);
        Call<String> callRet = retrofitService.contentsList(CommonUserData.sSnack, CommonUserData.SERVICE_TYPE, _menuId, _subMenu, _nextKey, CommonParamValue.sLimit, _order, _filter, _recommend, _managePageNo, _p);
        callRet.enqueue(callback);
    }




    // Tag Contents List - Filter
    public static void retrofitWorkerTagContentsList(Context context, Call<String> call, String _tagNo, String _nextKey, String _order, Callback<String> callback)
    {
        RetrofitManager retrofitManager = new RetrofitManager();
        RetrofitService retrofitService = retrofitManager.getBFlixRetrofitService("api");

        String _filter = CommonFilterAdult.getFilterAdultContentsValue(context);
        String _p = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack + CommonUserData.SERVICE_TYPE + _tagNo + _nextKey + CommonParamValue.sLimit + _order + _filter);
        Call<String> callRet = retrofitService.tagContentsList(CommonUserData.sSnack, CommonUserData.SERVICE_TYPE, _tagNo, _nextKey, CommonParamValue.sLimit, _order, _filter, _p);
        callRet.enqueue(callback);
    }
}
