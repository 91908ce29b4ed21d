/*
 * Static helpers that send the filtered content-list and tag-content-list requests. Each builds an
 * "api" service through RetrofitManager, reads the adult filter from the context and hashes the
 * request values. It then enqueues the call, so the callback receives the result asynchronously.
 */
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
    public static void retrofitWorkerContentsList (Context context, Call<String> call, String menuId, String subMenu, String nextKey, String order, String recommend, String managePageNo, Callback<String> callback)
    {
        // A new manager and service are built on every call; no instance is cached here.
        RetrofitService retrofitService = new RetrofitManager().getBFlixRetrofitService("api");

        // The filter is both sent and hashed, so it must be read before the hash is built.
        String filter = CommonFilterAdult.getFilterAdultContentsValue(context);
        // The concatenation follows the order the fields are sent, with sCcode prepended but never
        // sent itself. Reordering it changes the hash.
        String md5 = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack + CommonUserData.SERVICE_TYPE + menuId + subMenu + nextKey + CommonParamValue.sLimit + order + filter + recommend + managePageNo);
        // Returns right away; the result or failure goes to the callback.
        retrofitService.contentsList(CommonUserData.sSnack, CommonUserData.SERVICE_TYPE, menuId, subMenu, nextKey, CommonParamValue.sLimit, order, filter, recommend, managePageNo, md5).enqueue(callback);
    }




    // Tag Contents List - Filter
    public static void retrofitWorkerTagContentsList(Context context, Call<String> call, String tagNo, String nextKey, String order, Callback<String> callback)
    {
        // Same per-call service construction as the contents-list helper.
        RetrofitService retrofitService = new RetrofitManager().getBFlixRetrofitService("api");

        String filter = CommonFilterAdult.getFilterAdultContentsValue(context);
        // Hash order matches tagContentsList: sCcode, sSnack, SERVICE_TYPE, tagNo, nextKey,
        // sLimit, order, filter.
        String md5 = NetworkUtils.getMD5Hash(CommonUserData.sCcode + CommonUserData.sSnack + CommonUserData.SERVICE_TYPE + tagNo + nextKey + CommonParamValue.sLimit + order + filter);
        // Runs asynchronously; the response reaches the callback.
        retrofitService.tagContentsList(CommonUserData.sSnack, CommonUserData.SERVICE_TYPE, tagNo, nextKey, CommonParamValue.sLimit, order, filter, md5).enqueue(callback);
    }
}
