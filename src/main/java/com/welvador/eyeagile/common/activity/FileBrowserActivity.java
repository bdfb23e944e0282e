/*
 * Activity that lists one directory at a time in a plain ListView, starting at external storage. A
 * tap either calls showDir, which refills the shared names list and refreshes the adapter, or
 * returns the tapped file's absolute path to the caller and finishes.
 */
package com.welvador.eyeagile.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Simple file picker used by Utils.selectFile before API 19. It lists the folders and files of
 * external storage; a folder opens, ".." goes up, and a file ends the activity with RESULT_OK and
 * its absolute path in the extra "ua.com.vassiliev.androidfilebrowser.filePathRet".
 */
public class FileBrowserActivity extends Activity {
    /**
     * Callers read the picked path under this exact key, so it must match the string they use.
     */
    public static final String RETURN_FILE_PATH = "ua.com.vassiliev.androidfilebrowser.filePathRet";
    /**
     * Shown as the first entry whenever the current directory has a parent.
     */
    private static final String UP = "..";

    private File currentDir;
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = names.get(position);
                // ".." is listed only when a parent exists, so getParentFile is not null on this
                // branch.
                File selected = UP.equals(name) ? currentDir.getParentFile() : new File(currentDir, name);
                // Anything that is not a directory, including a path that no longer exists, is
                // returned as the chosen file.
                if (selected.isDirectory()) {
                    showDir(selected);
                } else {
                    Intent result = new Intent();
                    result.putExtra(RETURN_FILE_PATH, selected.getAbsolutePath());
                    setResult(RESULT_OK, result);
                    finish();
                }
            }
        });
        setContentView(listView);
        showDir(Environment.getExternalStorageDirectory());
    }

    private void showDir(File dir) {
        currentDir = dir;
        setTitle(dir.getAbsolutePath());
        names.clear();
        if (dir.getParentFile() != null) {
            names.add(UP);
        }
        // list returns null when the directory cannot be read; then only ".." is shown.
        String[] files = dir.list();
        if (files != null) {
            // Sorting uses String order, so upper-case names come first: "Zeta" sorts before
            // "alpha".
            Arrays.sort(files);
            names.addAll(Arrays.asList(files));
        }
        // The adapter wraps the names list itself, so it only has to be told that the list
        // changed.
        adapter.notifyDataSetChanged();
    }
}
