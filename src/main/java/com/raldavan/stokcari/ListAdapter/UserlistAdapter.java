package com.raldavan.stokcari.ListAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.raldavan.stokcari.Constant.Constant;
import com.raldavan.stokcari.DTO.User;
import com.raldavan.stokcari.DTO.UserGroup;
import com.raldavan.stokcari.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Adapter for the user list rows. Each row shows "name surname" and the name of the user's group.
 */
public class UserlistAdapter extends BaseAdapter implements Filterable {
    public Context context;
    public List<User> UserList;

    @Override
    public Filter getFilter() {
        return null;
    }

    /**
     * Matches the query case-insensitively, using the default locale, against "name surname", so a
     * query spanning both names such as "ali yil" can match. An empty query shows a copy of the
     * whole of ul, so a later clear() leaves ul intact.
     */
    public void filter(String fr, List<User> ul) {
        fr = fr.toLowerCase(Locale.getDefault());
        UserList.clear();
        if (fr.length() == 0) {
            UserList = new ArrayList<>(ul);
        } else {
            for (User ur : ul) {
                String fullname = (ur.name + " " + ur.surname);
                if (fullname.toLowerCase(Locale.getDefault()).contains(fr)) {
                    UserList.add(ur);
                }
            }
        }
        notifyDataSetChanged();
    }

    public UserlistAdapter(Context ctx, List<User> ul) {
        this.context = ctx;
        this.UserList = ul;

    }

    public class UserlistHolder {
        TextView textViewUserlistNameSurname;
        TextView textViewUserlistTitle;

    }

    @Override
    public int getCount() {
        return UserList.size();
    }

    @Override
    public Object getItem(int i) {
        return UserList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is the user's own id, not the list position.
        return UserList.get(i).id;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The holder is stored in the view's tag, so a recycled row skips the findViewById
        // lookups.
        final UserlistHolder row;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.userlist_row_layout, null);
            row = new UserlistHolder();
            row.textViewUserlistNameSurname = (TextView) view.findViewById(R.id.textViewUserlistNameSurname);
            row.textViewUserlistTitle = (TextView) view.findViewById(R.id.textViewUserlistTitle);
            view.setTag(row);
        } else {
            row = (UserlistHolder) view.getTag();
        }
        final String name = this.UserList.get(i).name;
        final String surname = this.UserList.get(i).surname;
        final int gruopid=this.UserList.get(i).groupid;
        final String nSname = name + " " + surname;
        row.textViewUserlistNameSurname.setText(nSname);
        // Looks up the group title by groupid. If several groups share an id, the last match wins;
        // with no match the title stays empty rather than keeping a recycled row's title.
        row.textViewUserlistTitle.setText("");
        for(UserGroup userGroup:Constant.UserGroupList){
            if (gruopid == userGroup.id) {
                row.textViewUserlistTitle.setText(userGroup.groupName);
            }
        }
        return view;
    }
}
