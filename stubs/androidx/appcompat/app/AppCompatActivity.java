package androidx.appcompat.app;

import androidx.fragment.app.FragmentActivity;

/** Replacement for androidx AppCompatActivity (served only as an AAR): a FragmentActivity with the platform's theme. */
public class AppCompatActivity extends FragmentActivity {
}
