/*
 * Lets the user pick brand and price filters for a product sub-category and then reopens the
 * product list with them. onCreateView reads the current filters and the option arrays from the
 * fragment arguments, turns the comma-joined filter strings into the editable lists brandFilter
 * and priceValue, and shows the brand options with matching rows checked. The left list switches
 * the right list between brands and prices through changeList, and the showingPrices flag decides
 * which stored list a right-list click edits. Apply joins the lists back into strings and replaces
 * R.id.frame with a new ProductActivity carrying them, adding the change to the back stack.
 */
package com.welravio.HomeModule.ProductModule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.welravio.R;

import java.util.ArrayList;

public class ProductFilterActivity extends Fragment {
    ListView filterlist, filterOption;
    Button apply;
    String categoryId, brandf, pricef;
    /**
     * Option labels shown in the right-hand list; stored selections are matched against them by
     * exact string equality.
     */
    String brand[], price[];
    Boolean showingPrices = false;
    /**
     * Current selections, edited on each right-list click and joined again on apply; entries are
     * full option labels.
     */
    ArrayList<String> priceValue;
    ArrayList<String> brandFilter;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_product_filter, container, false);

        priceValue = new ArrayList<String>();
        brandFilter = new ArrayList<String>();


        // The arguments must carry every key read here. pricefilter, brandfilter and brandarr are
        // dereferenced with no null check, and pricearr is used once prices are shown, so a
        // missing one throws.
        Bundle bundle = this.getArguments();
        categoryId = bundle.getString("subCategoryId");
        pricef = bundle.getString("pricefilter");
        brandf = bundle.getString("brandfilter");
        brand = bundle.getStringArray("brandarr");
        price = bundle.getStringArray("pricearr");
        // An empty filter string splits into a single empty entry, so the list can start with "".
        // Apply absorbs it, because the joined string is still empty when the next value arrives.
        String priceArr[] = pricef.split(",");
        for (int i = 0; i < priceArr.length; i++) {
            priceValue.add(priceArr[i]);
        }
        String brandArr[] = brandf.split(",");

        for (int i = 0; i < brandArr.length; i++) {
            brandFilter.add(brandArr[i]);
        }


        apply = (Button) view.findViewById(R.id.apply);

        filterOption = (ListView) view.findViewById(R.id.filterOptoins);
        filterlist = (ListView) view.findViewById(R.id.filterlist);
        // Position 0 maps to brands and any other position to prices in changeList. The brand list
        // is shown first, so row 0 is checked to match.
        String[] filterTypes = {"BRANDS", "PRICE"};

        ArrayAdapter<String> adapterOption = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_list_item_1, android.R.id.text1, filterTypes);
        filterOption.setAdapter(adapterOption);
        filterOption.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        filterOption.setItemChecked(0, true);
        filterOption.setSelector(R.color.default_color);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_list_item_multiple_choice, brand);
        filterlist.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        filterlist.setAdapter(adapter);
        // Restores the checks for brands already in the filter by comparing each option with every
        // stored entry; only identical labels match.
        int i = 0;
        if (brandFilter.size() > 0) {
            while (i < brand.length) {
                for (String vb : brandFilter) {
                    if (brand[i].equals(vb)) {
                        filterlist.setItemChecked(i, true);
                    }
                }
                i++;
            }
        }
        filterlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // In CHOICE_MODE_MULTIPLE the ListView toggles the row before this listener runs,
                // so isChecked gives the new state: a checked row adds its label and an unchecked
                // row removes it.
                if (showingPrices) {
                    CheckedTextView text = (CheckedTextView) view;
                    if (text.isChecked()) {
                        String item = filterlist.getItemAtPosition(i).toString();

                        priceValue.add(item);
                    } else {
                        String item = filterlist.getItemAtPosition(i).toString();
                        // k ends at the index of the last equal entry, and the int overload of
                        // remove drops exactly that one, so a label added twice loses only one
                        // copy.
                        int w = 0;
                        int k = -1;
                        for (String f : priceValue) {
                            if (item.equals(f)) {
                                k = w;
                            }
                            w++;
                        }

                        if (k > -1)
                            priceValue.remove(k);
                    }
                } else {
                    CheckedTextView text = (CheckedTextView) view;

                    if (text.isChecked()) {
                        String item = filterlist.getItemAtPosition(i).toString();
                        brandFilter.add(item);
                    } else {
                        String item = filterlist.getItemAtPosition(i).toString();

                        int w = 0;
                        int k = -1;
                        for (String f : brandFilter) {
                            if (item.equals(f)) {
                                k = w;
                            }
                            w++;
                        }

                        if (k > -1)
                            brandFilter.remove(k);
                    }

                }

            }
        });
        filterOption.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                filterOption.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                filterOption.setSelector(R.color.default_color);
                changeList(i);
            }
        });

        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // price joins priceValue with commas. filterb joins the brand names cut before the
                // last '(' of each entry, and brandshow joins the full entries.
                String price = "";
                String filterb = "";
                String brandshow = "";

                for (String t : priceValue) {
                    if (price.equals("")) {
                        price = t;
                    } else {
                        price = price + "," + t;
                    }
                }
                // An entry takes this first branch while filterb is still empty, so if earlier
                // entries yielded no text, a later one starts the string and resets brandshow.
                for (String t : brandFilter) {
                    if (filterb.equals("")) {

                        // k ends at the index of the last '(', and the copy keeps the characters
                        // before it. For example, "Acme (12)" becomes "Acme " with its trailing
                        // space, and an entry without '(' leaves k at 0 and adds nothing.
                        int k = 0;
                        for (int q = 0; q < t.length(); q++) {
                            if (t.charAt(q) == '(') {
                                k = q;
                            }
                        }
                        for (int q = 0; q < k; q++) {
                            if (filterb.equals("")) {
                                filterb = String.valueOf(t.charAt(q));
                            } else
                                filterb = filterb + String.valueOf(t.charAt(q));
                        }
                        brandshow = t;
                    } else {
                        brandshow = brandshow + "," + t;
                        int k = 0;
                        for (int q = 0; q < t.length(); q++) {
                            if (t.charAt(q) == '(') {
                                k = q;
                            }
                        }
                        System.out.println("k:" + 0);
                        String brandName = "";
                        for (int q = 0; q < k; q++) {
                            if (brandName.equals("")) {
                                brandName = String.valueOf(t.charAt(q));
                            } else
                                brandName = brandName + String.valueOf(t.charAt(q));
                        }

                        filterb = filterb + "," + brandName;
                    }
                }

                // The new ProductActivity receives the sub-category id unchanged, the joined
                // prices and brand names, and the full brand entries under brandfiltersize.
                Bundle bundle = new Bundle();

                bundle.putString("subCategoryId", categoryId);
                bundle.putString("pricefilter", price);
                bundle.putString("brandfilter", filterb);
                bundle.putString("brandfiltersize", brandshow);
                ProductActivity productActivity = new ProductActivity();
                productActivity.setArguments(bundle);
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                // addToBackStack(null) lets back return to this filter screen. getActivity() is
                // dereferenced directly, so apply works only while the fragment is attached.
                transaction.replace(R.id.frame, productActivity).addToBackStack(null);
                transaction.commit();

            }
        });


        return view;
    }

    /**
     * n == 0 shows brands, and any other value shows prices. Installing a new adapter would lose
     * the earlier checks, so they are re-applied from the stored lists. The showingPrices flag must match
     * the list shown so later clicks update the right list.
     */
    public void changeList(int n) {
        if (n == 0) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                    android.R.layout.simple_list_item_multiple_choice, android.R.id.text1, brand);

            filterlist.setAdapter(adapter);
            int i = 0;
            while (i < brand.length) {
                for (String vb : brandFilter) {
                    if (brand[i].equals(vb)) {
                        filterlist.setItemChecked(i, true);
                    }
                }
                i++;
            }
            showingPrices = false;
        } else {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                    android.R.layout.simple_list_item_multiple_choice, android.R.id.text1, price);

            filterlist.setAdapter(adapter);
            int i = 0;
            while (i < price.length) {
                for (String vb : priceValue) {
                    if (price[i].equals(vb)) {
                        filterlist.setItemChecked(i, true);
                    }
                }
                i++;

            }
            showingPrices = true;
        }
    }
}
