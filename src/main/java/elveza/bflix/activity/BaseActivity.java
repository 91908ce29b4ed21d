/*
 * Base activity that applies SectionA_Theme when CommonUserData.SECTION_TYPE is "2" and
 * SectionB_Theme otherwise. The theme is set in onCreate, so subclasses that call setContentView
 * after super.onCreate inflate with it.
 */
package elveza.bflix.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import elveza.bflix.Common.CommonUserData;
import elveza.bflix.R;

public class BaseActivity extends AppCompatActivity {

    public static final String TAG = "BaseActivity";

    public BaseActivity() {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomTheme();
    }

    public void setCustomTheme(){

        if( CommonUserData.SECTION_TYPE.equals("2") ){
            setTheme( R.style.SectionA_Theme );
        }// if
        else {
            setTheme( R.style.SectionB_Theme );
        }// else
    }// setCustomTheme

}// BaseActivity
