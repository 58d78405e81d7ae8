package com.quanevex.tattoo.onmyphoto.maker.drawtatoo;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.quanevex.tattoo.onmyphoto.maker.R;

import app.tattoo.home.HomeFragment;

/**
 * The Draw tattoo screen: a back button over a container that holds the design grid of
 * HomeFragment.
 */
public class Drawtattoo_Main extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawtattoo_main);

        // The layout must provide btn_back and R.id.container. The button behaves like the system
        // back key.
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // After a recreation the fragment manager has put the fragment back already.
        if (savedInstanceState == null) {
            // The container starts empty on a first creation, so add is enough.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new HomeFragment())
                    .commit();
        }
    }
}
