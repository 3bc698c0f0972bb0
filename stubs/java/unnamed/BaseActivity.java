// Stand-in for the Flutter host activity (FlutterActivity); no engine or Dart UI runs here.
// onCreate makes the engine's messenger peer (DartPeer, which plays Dart), attaches the app's
// plugins as the generated plugin registrant would, and calls configureFlutterEngine; activity
// results go to the plugins; onDestroy detaches them.
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.github.callanix.flutter_v2ray.FlutterV2rayPlugin;

public class BaseActivity extends Activity {
    public DartPeer dart;
    public FlutterPluginBinding pluginBinding;
    public ActivityBindingImpl activityBinding;
    public FlutterPlugin[] plugins;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dart = new DartPeer(System.out);
        pluginBinding = new FlutterPluginBinding(getApplicationContext(), dart);
        activityBinding = new ActivityBindingImpl(this);
        plugins = new FlutterPlugin[] {new FlutterV2rayPlugin(), new UpdateInstallerPlugin()};
        for (FlutterPlugin plugin : plugins) {
            plugin.onAttachedToEngine(pluginBinding);
            if (plugin instanceof ActivityAwarePlugin) {
                ((ActivityAwarePlugin) plugin).onAttachedToActivity(activityBinding);
            }
        }
        configureFlutterEngine(dart);
    }

    /** The app's own channels are set up here, on the engine's messenger. */
    public void configureFlutterEngine(BinaryMessenger messenger) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        activityBinding.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        for (FlutterPlugin plugin : plugins) {
            if (plugin instanceof ActivityAwarePlugin) {
                ((ActivityAwarePlugin) plugin).onDetachedFromActivity();
            }
            plugin.onDetachedFromEngine(pluginBinding);
        }
        super.onDestroy();
    }
}
