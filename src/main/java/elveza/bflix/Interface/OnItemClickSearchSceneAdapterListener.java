/*
 * Three callbacks for one adapter: a row with its position and item, an actor's scene list for a
 * movie, and playback keyed by movie, scene, p_id and next_key.
 */
package elveza.bflix.Interface;

import elveza.bflix.JSONData.BaseContentsItem;
import elveza.bflix.JSONData.Scene.ActorListItem;

public interface OnItemClickSearchSceneAdapterListener {
    void OnItemClickSearchMovieActorList(int position, BaseContentsItem baseContentsItem);

    void OnItemClickSearchMovieSceneList(String movie_no, ActorListItem item);

    void OnItemClickSearchMoviePlay(String movie_no, String scene_no, String p_id, String next_key);
}
