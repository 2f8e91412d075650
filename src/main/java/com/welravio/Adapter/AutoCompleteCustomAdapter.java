/*
 * Supplies drop-down suggestions for an autocomplete field from two lists of Data_Class entries,
 * products and salts, and draws each suggestion row. getFilter first builds a parallel list of
 * product names stripped to letters and digits, which performFiltering reads alongside the full
 * product list by position. Filtering runs in tiers: prefix matches, with exact first-word hits
 * moved to the front, then substring or two-word matches, then a Jaro-Winkler fallback on the
 * first word, and last the salts, first by prefix and then by substring. publishResults swaps the
 * adapter's contents for the result, and getView labels salt rows and hides the keyboard on touch.
 */
package com.welravio.Adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.welravio.R;
import com.welravio.model.Data_Class;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AutoCompleteCustomAdapter extends ArrayAdapter<Data_Class> {
    /**
     * Full copies of the product and salt lists. The adapter's own list is cleared and refilled on
     * each filter pass, so matching always reads from these copies.
     */
    private List<Data_Class> countryListFull;
    private List<Data_Class> saltsListsFull;
    private Context context;
    /**
     * Product names with every non-alphanumeric character removed, in the same order as
     * countryListFull, so index i in one matches index i in the other; filled in getFilter.
     */
    private List<String>countryListFullnew=new ArrayList<>();

    public AutoCompleteCustomAdapter(Context context, List<Data_Class> countryList, List<Data_Class> saltsList) {
        super(context, 0, countryList);
        this.countryListFull = new ArrayList<>(countryList);
        this.saltsListsFull = new ArrayList<>(saltsList);
        this.context = context;
    }

    @Override
    public Filter getFilter() {
        // Each call appends one stripped name per product, e.g. "Dolo-650 Tab" becomes
        // "Dolo650Tab"; case is kept here and lowered at comparison time.
        for(int i=0;i<countryListFull.size();i++)
        {
            String s = countryListFull.get(i).getProduct_name().replaceAll("[^a-zA-Z0-9]", "");
            countryListFullnew.add(s);
        }

        return countryFilter;
    }

    private Filter countryFilter = new Filter() {


        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();
            List<Data_Class>suggestions = new ArrayList<>();

            // A null or empty query shows every product and no salts.
            if (constraint == null || constraint.length() == 0) {

                suggestions.addAll(countryListFull);
            } else {
               // For input "Para  500", filterPattern is "para 500" (runs of whitespace collapsed)
               // and newfilterPattern is "para500" (all whitespace removed); spilt then holds
               // "para" and "500".
               String filterPattern=constraint.toString().toLowerCase().replaceAll("\\s+", " ");
                 String newfilterPattern=constraint.toString().toLowerCase().replaceAll("\\s", "");
                System.out.println("DATTTTTTTT"+newfilterPattern);

                String[] spilt = filterPattern.split(" ");

                for (int i = 0; i < countryListFull.size(); i++) {

                    // Pass one takes products whose stripped name starts with the whitespace-free
                    // query.
                    if (countryListFullnew.get(i).toLowerCase().startsWith(newfilterPattern)) {
                        String firstWord = countryListFull.get(i).getProduct_name().split("\\s+")[0];

                        // A product whose first word equals the whole query is inserted at the
                        // front, so with query "para" the product "Para 500" comes before
                        // "Paracip"; each later exact hit goes in front of the earlier ones.
                        if (firstWord.toLowerCase().compareTo(newfilterPattern) == 0) {

                            suggestions.add(0, countryListFull.get(i));

                        } else {

                            suggestions.add(countryListFull.get(i));
                        }

                    }

                }

                // Pass two skips the prefix matches already added and takes products that contain
                // the query anywhere, or contain both of the first two typed words.
                for (int i = 0; i < countryListFull.size(); i++) {
                    String item1 = countryListFullnew.get(i);

                    if (!item1.toLowerCase().startsWith(newfilterPattern)) {

                        if (item1.toLowerCase().contains(newfilterPattern)) {
                                    suggestions.add(countryListFull.get(i));

                        } else if (item1.toLowerCase().contains(spilt[0]) && item1.toLowerCase().contains(spilt[1])) {

                            suggestions.add(countryListFull.get(i));

                        }
                    }
                }

                // When nothing has matched so far, the two-word test is applied again to every
                // product.
                if (suggestions.size() == 0) {

                    for (int i = 0; i < countryListFull.size(); i++) {
                        String item1 = countryListFullnew.get(i);

                            if (item1.toLowerCase().contains(spilt[0]) && item1.toLowerCase().contains(spilt[1])) {

                                suggestions.add(countryListFull.get(i));

                            }

                        }

                    }

                // Fuzzy fallback: compare the first word of each product by Jaro-Winkler similarity
                if (suggestions.size() == 0) {

                    // Fuzzy matching needs at least two query characters, and only products
                    // starting with the query's first character are scored.
                    if (newfilterPattern.length() > 1) {

                        for (int i = 0; i < countryListFull.size(); i++) {
                            if (countryListFullnew.get(i).toLowerCase().startsWith(newfilterPattern.substring(0, 1))) {

                                // Scores the lowercased first word of the name against the query
                                // on a 0 to 100 scale; only scores of 89 or more are kept.
                                double v = similarity(countryListFull.get(i).getProduct_name().toLowerCase().split(" ")[0], newfilterPattern) * 100;

                                if (v>=89) {

                                    System.out.println("AAAAAAAADDDDDD"+v);

                                    suggestions.add(countryListFull.get(i));

                                }

                            }
                        }
                    }
                }

                // Salts are appended after all product results; both branches below append, so
                // prefix-matching salts keep their list order.
                for (Data_Class saltsItem:saltsListsFull){

                    String newSalt = saltsItem.getProduct_name().replaceAll("[^a-zA-Z0-9]", "");

                    if(newSalt.toLowerCase().startsWith(newfilterPattern)){

                        String firstWord = saltsItem.getProduct_name().split("\\s+")[0];

                        if (firstWord.toLowerCase().compareTo(newfilterPattern) == 0) {

                            suggestions.add(saltsItem);

                        }else {
                            suggestions.add(saltsItem);

                        }


                    }
                }

                // Then come salts that contain the query but do not start with it.
                for (Data_Class saltsItem:saltsListsFull) {

                    String newSalt = saltsItem.getProduct_name().replaceAll("[^a-zA-Z0-9]", "");

                    if( !newSalt.toLowerCase().startsWith(newfilterPattern)) {
                        if (newSalt.toLowerCase().contains(newfilterPattern)) {

                            suggestions.add(saltsItem);

                        }
                    }


                    }

            }

            results.values = suggestions;
            results.count = suggestions.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Replaces the adapter's items with the computed suggestions and redraws the
            // drop-down.
            clear();
            addAll((List<Data_Class>) results.values);
            notifyDataSetChanged();
        }
        // Fraction of positions where both strings hold the same character, over the longer
        // length: "abc" and "abd" agree at 2 of 3 positions, giving about 0.667; two empty strings
        // give 1, one empty string gives 0.
        public double compare(String str1, String str2) {

            int count = 0;

            if(str1.isEmpty()){
                if(str2.isEmpty()){
                    return 1;
                } else {
                    return 0;
                }
            }
            if(str2.isEmpty()){
                return 0;
            }
            int length_str1 = str1.length();
            int length_str2 = str2.length();
            if (length_str1 < length_str2) {
                int temp = length_str1;
                length_str1 = length_str2;
                length_str2 = temp;
            }

            for(int i = 0; i < length_str2; i++) {
                if(str1.charAt(i) == str2.charAt(i)) {
                    count = count + 1;
                }
            }

            return (double) count / (double) length_str1;
        }
        // When a suggestion is chosen, the product name is the text placed into the input.
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return ((Data_Class) (resultValue)).getProduct_name();
        }

        // Jaro-Winkler similarity rounded to two decimals: the Jaro score j averages the matched
        // share of each string and the share of matches not transposed; when j is at least 0.7, a
        // prefix bonus weighted by the smaller of 0.1 and 1 over the longer length is added.
        // Example "abc" vs "abd": 2 matches, 0 transpositions and prefix 2 give j of about 0.778
        // and a result of 0.82.
        public Double similarity(CharSequence s1, CharSequence s2) {
            if (s1 == null || s2 == null) {
                throw new IllegalArgumentException("Strings must not be null");
            }

            int[] mtp = matches(s1, s2);
            double m = (double) mtp[0];

            if (m == 0) {
                return 0D;
            }

            double j = (m / s1.length() + m / s2.length() + (m - mtp[1]) / m) / 3;
            double jw = j < 0.7D ? j : j + Math.min(0.1D, 1D / mtp[3]) * mtp[2] * (1 - j);
            return Math.round(jw * 100.0d) / 100.0d;
        }

        // Returns, in the order similarity expects, the match count, half the mismatched matched
        // characters, the common prefix length and the longer length.
        public int[] matches(CharSequence s1, CharSequence s2) {
            CharSequence max, min;

            if (s1.length() > s2.length()) {
                max = s1;
                min = s2;
            }
            else {
                max = s2;
                min = s1;
            }
            // Characters match only within this window around the same index; with a longer length
            // of 3 the window is 0, so only characters at the same position count.
            int range = Math.max(max.length() / 2 - 1, 0);
            int[] matchIndexes = new int[min.length()];
            Arrays.fill(matchIndexes, -1);
            boolean[] matchFlags = new boolean[max.length()];
            int matches = 0;
            for (int mi = 0; mi < min.length(); mi++) {
                char c1 = min.charAt(mi);
                for (int xi = Math.max(mi - range, 0), xn = Math.min(mi + range + 1,max.length()); xi < xn; xi++)
                {
                    // Each character of the longer string can be claimed only once, by the first
                    // match, so repeated letters are not counted twice.
                    if (!matchFlags[xi] && c1 == max.charAt(xi))
                    {
                        matchIndexes[mi] = xi;
                        matchFlags[xi]= true;
                        matches++;
                        break;
                    }
                }

            }

            // Matched characters are gathered in order from each side; each position where the two
            // sequences differ counts as half a transposition.
            char[] ms1 = new char[matches];
            char[] ms2 = new char[matches];
            for (int i = 0, si = 0; i < min.length(); i++)
            {
                if (matchIndexes[i]!= -1){

                    ms1[si] = min.charAt(i);
                    si++;
                }
            }
            for (int i = 0, si = 0;i < max.length(); i++){

                if (matchFlags[i]){
                    ms2[si] = max.charAt(i);
                    si++;
                }
            }

            int transpositions = 0;

            for (int mi = 0; mi < ms1.length; mi++){

                if (ms1[mi]!= ms2[mi]) {
                    transpositions++;
                }
            }
            int prefix = 0;
            // Counts the leading characters that are equal in s1 and s2, up to the shorter length.
            for (int mi = 0; mi < min.length(); mi++){

                if (s1.charAt(mi)== s2.charAt(mi)) {
                    prefix++;
                } else break;
            }
            return new int[] { matches, transpositions / 2, prefix, max.length() };
        }


    };


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row view when one is given.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.autocomplete_row, parent, false);
        }
        TextView textViewName = convertView.findViewById(R.id.text_view_name);
        final Data_Class data = getItem(position);
        if (data != null) {
            // Salt entries get a " in Salts" suffix in the primary color: for "Zinc" the span
            // covers characters 4 to 13 of "Zinc in Salts".
            if(data.getMedicinecabinet().equals("salt")){
                String s =  data.getProduct_name()+" in Salts";
                Spannable word = new SpannableString(s);
                word.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.PrimaryColor)), data.getProduct_name().length(), (data.getProduct_name() +" in Salts").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textViewName.setText(word, TextView.BufferType.SPANNABLE);
            }else {

                textViewName.setText(data.getProduct_name());
            }
        }
        convertView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {

                // Touching a row hides the soft keyboard, which needs context to be an Activity
                // with a focused view; returning false lets the touch go on to normal selection.
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), 0);
                return false;
            }
        });

        return convertView;
    }

}
