/*
 * Binds AddressModel rows to address cards for MyAddresss and passes the fields of a selected row
 * (selected == 1) to MyAddresss.sendAddressDetail whenever that row is bound or tapped. Tapping a
 * card or its radio button clears the flag on every row, sets it on the tapped one, and asks
 * MyAddresss.refreshItem to redraw the old and new positions. Delete asks for confirmation, then
 * hands the model's id and the row position to MyAddresss.deleteNote. Edit opens
 * ShippingInformationActivity prefilled with the row and closes the list. The adapter changes the
 * caller's models in place.
 */
package com.welravio.Adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.welravio.HomeModule.CartModule.MyAddresss;
import com.welravio.HomeModule.CartModule.ShippingInformationActivity;
import com.welravio.R;
import com.welravio.model.AddressModel;

import java.util.List;

/**
 * The saved addresses of MyAddresss: select one (handed back with sendAddressDetail), edit or delete it.
 */
public class AddresssAdapter extends RecyclerView.Adapter<AddresssAdapter.MyViewHolder> {

    private List<AddressModel> addressModelList;
    /**
     * 0 means checkout, where the radio buttons show. Any other value is the manage-addresses use,
     * passed on to the edit form as from_manage.
     */
    private int mode;
    private MyAddresss ctx;

    public AddresssAdapter(List<AddressModel> addressModelList, int mode, MyAddresss ctx) {
        this.addressModelList = addressModelList;
        this.mode = mode;
        this.ctx = ctx;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        RadioButton address_select;
        TextView address_name, address_mobile, address_full, address_edit, address_delete;

        public MyViewHolder(View view) {
            super(view);
            address_select = view.findViewById(R.id.address_select);
            address_name = view.findViewById(R.id.address_name);
            address_mobile = view.findViewById(R.id.address_mobile);
            address_full = view.findViewById(R.id.address_full);
            address_edit = view.findViewById(R.id.address_edit);
            address_delete = view.findViewById(R.id.address_delete);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.address_item_layout, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final AddressModel model = addressModelList.get(position);
        holder.address_name.setText(model.getFullname());
        holder.address_mobile.setText("Mobile : " + model.getMobile());
        holder.address_full.setText(model.getAddress() + ", " + model.getCity() + ", " + model.getState() + ", " + model.getCountry() + " - " + model.getPincode());
        // selecting only matters at checkout (MODE 0), where the deliver button uses it
        holder.address_select.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
        holder.address_select.setChecked(model.getSelected() == 1);
        // Binding a selected row reports it again, so MyAddresss holds the selected address even
        // when no tap occurred, for example when the list first loads with a row already flagged.
        if (model.getSelected() == 1) {
            sendAddress(model);
        }

        View.OnClickListener select = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time rather than captured from onBindViewHolder,
                // so it stays correct after rows above it were removed.
                int position = holder.getAdapterPosition();
                // prev starts as the tapped position, so refreshItem just redraws that row twice
                // when nothing was selected before. If several rows were flagged, the last one
                // found wins.
                int prev = position;
                for (int i = 0; i < addressModelList.size(); i++) {
                    if (addressModelList.get(i).getSelected() == 1) {
                        prev = i;
                    }
                    addressModelList.get(i).setSelected(0);
                }
                addressModelList.get(position).setSelected(1);
                // Only the two changed rows are redrawn, not the whole list.
                MyAddresss.refreshItem(prev, position);
                sendAddress(addressModelList.get(position));
            }
        };
        holder.itemView.setOnClickListener(select);
        holder.address_select.setOnClickListener(select);

        holder.address_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SweetAlertDialog(ctx, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Delete Address")
                        .setContentText("Are You Sure?")
                        .setCancelButton("No", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                            }
                        })
                        .setConfirmButton("Yes", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                // getAdapterPosition again gives the row's current index, which
                                // deleteNote receives together with the model's id.
                                ctx.deleteNote(model.getId(), holder.getAdapterPosition());
                            }
                        }).show();
            }
        });

        holder.address_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ctx, ShippingInformationActivity.class);
                intent.putExtra("update_address", true);
                intent.putExtra("update_address_name", model.getFullname());
                intent.putExtra("update_address_mobile", model.getMobile());
                intent.putExtra("update_address_new", model.getAddress());
                intent.putExtra("update_address_city", model.getCity());
                intent.putExtra("update_address_state", model.getState());
                intent.putExtra("update_address_pincode", model.getPincode());
                intent.putExtra("update_address_id", model.getId());
                // from_manage is true for every mode other than 0.
                intent.putExtra("from_manage", mode != 0);
                ctx.startActivity(intent);
                // the form reopens the address list when it is saved or left
                ctx.finish();
            }
        });
    }

    /**
     * The seven fields go in the order sendAddressDetail takes them: name, mobile, city, state,
     * country, address, pincode.
     */
    private void sendAddress(AddressModel model) {
        ctx.sendAddressDetail(model.getFullname(), model.getMobile(), model.getCity(), model.getState(), model.getCountry(), model.getAddress(), model.getPincode());
    }

    @Override
    public int getItemCount() {
        return addressModelList.size();
    }
}
