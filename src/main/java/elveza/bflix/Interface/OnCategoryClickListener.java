/*
 * Callback that reports a category's number and title, both as strings.
 */
package elveza.bflix.Interface;

public interface OnCategoryClickListener {
    void OnCategoryClick(String category_no, String categoryTitle);
}
