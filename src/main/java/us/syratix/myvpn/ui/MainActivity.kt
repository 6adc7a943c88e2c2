package us.syratix.myvpn.ui

import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import us.syratix.myvpn.R

class MainActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.container, MainFragment()).commit()
        }
    }
}
