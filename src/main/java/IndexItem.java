public class IndexItem extends Component2 implements Item {

    private int index;

    public IndexItem(Container2 parent, int defIndex, int inIndex, int outIndex, String name) {
        super(parent, defIndex, inIndex, outIndex, name);
    }

    public IndexItem(Container2 parent, int defIndex, int inIndex, int outIndex, String name, int index) {
        super(parent, defIndex, inIndex, outIndex, name);
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
