/*
 * Represents a named requirement module belonging to a workspace that can link to another
 * RequirementModule through a field of its own type, and passes it through a Parcel. Writing
 * stores the BaseEntity part, then id, name, the linked module and the workspace. The linked
 * module is itself written with writeParcelable, so a chain of modules is flattened one level
 * inside another and rebuilt the same way by the Parcel constructor.
 */
package com.welvador.eyeagile.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.BaseEntity;
import com.welvador.eyeagile.common.bean.Workspace;

public class RequirementModule extends BaseEntity implements Parcelable {

    /**
     * Sets only the id, which is enough for getPrimaryKeyIdentifier; the other fields stay null.
     */
    public RequirementModule(Integer id) {
        this.id = id;
    }

    private String name;

    private Integer id;

    private Workspace workspace;

    private RequirementModule requirementModule;


    public RequirementModule() {
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Turns the id into text, so 42 becomes "42"; the id must be set, because toString is called
     * on it directly.
     */
    public String getPrimaryKeyIdentifier() {
        return this.id.toString();
    }

    public RequirementModule getRequirementModule() {
        return requirementModule;
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRequirementModule(RequirementModule requirementModule) {
        this.requirementModule = requirementModule;
    }

    public void setWorkspace(Workspace workspace) {
        this.workspace = workspace;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(this.id);
        dest.writeString(this.name);
        // Written through the linked module's own writeToParcel, so a chain of three modules
        // produces three nested sections; null ends the chain and reads back as null.
        dest.writeParcelable(this.requirementModule, flags);
        dest.writeParcelable(this.workspace, flags);
    }

    protected RequirementModule(Parcel in) {
        super(in);
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.name = in.readString();
        // Uses the same class loader as the outer module, since the linked value has the same
        // type.
        this.requirementModule = in.readParcelable(RequirementModule.class.getClassLoader());
        this.workspace = in.readParcelable(Workspace.class.getClassLoader());
    }

    public static final Parcelable.Creator<RequirementModule> CREATOR = new Parcelable.Creator<RequirementModule>() {
        @Override
        public RequirementModule createFromParcel(Parcel source) {
            return new RequirementModule(source);
        }

        @Override
        public RequirementModule[] newArray(int size) {
            return new RequirementModule[size];
        }
    };
}
