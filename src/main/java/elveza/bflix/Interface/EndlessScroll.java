/*
 * Holds only the nested listener interface; EndlessScroll itself has no members.
 */
package elveza.bflix.Interface;

public class EndlessScroll {

    // 목록에서 지금 보이는 위치를 알린다 (마지막이면 다음 페이지 요청)
    public interface EndlessScrollListener {
        void onCurrentPosition(int position);
    }
}
