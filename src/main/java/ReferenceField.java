public class ReferenceField extends Component2 {

    public ReferenceField(Container2 parent, int defIndex, int inIndex, int outIndex, String name) {
        super(parent, defIndex, inIndex, outIndex, name);
    }
}
