/*
 * Lets the user pick or type a dish name for a restaurant photo and returns it to the caller in
 * the "restaurant_photo[dish_title]" extra. Known names are read from cache for the restaurant id
 * in the "id" extra. Each edit filters them into filtered, which the list adapter wraps, and
 * refreshSelection then shows or hides the list and an "add" label. Tapping a list row or the add
 * label sets RESULT_OK with the name and finishes.
 */
package com.taltavio.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.taltavio.R;
import com.taltavio.adapters.DishNamesSelectionAdapter;
import com.taltavio.app.TaltavioFragmentActivity;
import com.taltavio.helpers.FileHelper;
import com.taltavio.helpers.TextFilterHelper;
import com.taltavio.model.Dish;
import com.taltavio.model.DishNames;
import com.taltavio.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import us.beacondigital.utils.StringUtils;

public class SelectDishNameActivity extends TaltavioFragmentActivity implements TextWatcher {
    /**
     * Created on the first non-empty filter over filtered itself, which is passed to the filter
     * helper as output and never reassigned, so later edits only need notifyDataSetChanged.
     */
    DishNamesSelectionAdapter adapter;

    @InjectView(R.id.dish_title)
    EditText dishTitle;

    @InjectView(R.id.add_dish_title)
    TextView addDishTitle;

    @InjectView(R.id.list)
    ListView list;

    List<String> dishNames = new ArrayList<String>();
    List<String> filtered = new ArrayList<String>();

    /**
     * MIN_VALUE marks a missing "id" extra; any id of 0 or below skips the cache read and leaves
     * dishNames as an empty list.
     */
    int restaurantId = Integer.MIN_VALUE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_dish_name);
        initActionBar(R.string.title_select_dish_title);
        initData();
        initControls();
    }

    private void initData() {
        Intent intent = getIntent();

        restaurantId = intent.getIntExtra("id", restaurantId);

        if (restaurantId > 0) {
            dishNames = FileHelper.readExternalizableFromCache(DishNames.getFileName(restaurantId), DishNames.class);
        }
    }

    private void initControls() {
        // Injection must come first; the listener is added before setText so a pre-filled title
        // triggers filtering and refreshSelection at once.
        ButterKnife.inject(this);

        dishTitle.addTextChangedListener(this);

        String title = getIntent().getStringExtra("restaurant_photo[dish_title]");
        if (!StringUtils.isNullOrEmpty(title)) {
            dishTitle.setText(title);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // NO-OP
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every keystroke refilters the full list into filtered.
        TextFilterHelper.filter(dishNames, s.toString(), filtered);
        refreshSelection();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // NO-OP
    }

    private void refreshSelection() {
        if (!filtered.isEmpty()) {
            ViewHelper.show(list);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            } else {
                adapter = new DishNamesSelectionAdapter(this, 0, filtered);
                list.setAdapter(adapter);
            }
        } else {
            ViewHelper.hide(list);
        }

        String title = dishTitle.getText().toString().trim();

        // The add label is hidden for blank text or an exact case-insensitive match; e.g. typing
        // "Pasta" with "pasta" in filtered hides it, while "Pasta al" with no such entry shows it.
        if (StringUtils.isNullOrEmpty(title) || containsIgnoreCase(filtered, title)) {
            ViewHelper.hide(addDishTitle);
        } else {
            ViewHelper.show(addDishTitle);
            String add = String.format(Locale.US, getString(R.string.label_add_dish_name_format), dishTitle.getText().toString().trim());
            addDishTitle.setText(add);
        }
    }

    /**
     * A null list counts as not containing the title.
     */
    private boolean containsIgnoreCase(List<String> list, String title) {
        if (list != null) {
            for (String item : list) {
                if (item.equalsIgnoreCase(title)) {
                    return true;
                }
            }
        }
        return false;
    }

    @OnClick(R.id.add_dish_title)
    protected void onAddDishTitle() {
        String title = dishTitle.getText().toString().trim();

        // Titles longer than Dish.MAX_TITLE_LENGTH raise a warning and keep the user here; an
        // empty title is not rejected, though the label is hidden for it.
        if (!StringUtils.isNullOrEmpty(title) && title.length() > Dish.MAX_TITLE_LENGTH) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.dialog_dish_name_length_warning);
            builder.setPositiveButton(R.string.common_ok, null);
            builder.show();
        } else {
            Intent data = new Intent();
            data.putExtra("restaurant_photo[dish_title]", title);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @OnItemClick(R.id.list)
    public void onItemClick(int position) {
        // The bounds check ignores a tap on a position that no longer exists after refiltering.
        if (filtered != null && filtered.size() > position) {
            String title = filtered.get(position);
            Intent data = new Intent();
            data.putExtra("restaurant_photo[dish_title]", title);
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
